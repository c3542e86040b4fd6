/*
 * Renders one ticket of a list as a card showing its id, title, status, priority, category and
 * optional client name, with an Open button that records the ticket id in the session and then
 * navigates to the ticket detail screen.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import net.alvorix.app.data.api.Ticket

class TicketsItemCard(
    private val items: List<Ticket>,
    private val session: Session,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // An index outside items throws rather than rendering a card.
        val t = items[index]

        Card(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(10.dp)) {
                Text("#${t.id} ${t.title}", fontWeight = FontWeight.Bold)
                // A null client name adds nothing; otherwise " · name" is appended to the status
                // line.
                val co = t.clientName?.let { " · $it" } ?: ""
                Text("${t.status} · ${t.priority} · ${t.category}$co")
                TextButton(onClick = {
                    session.selectedTicketId = t.id
                    session.go(Screen.TicketDetail)
                }) { Text("Open") }
            }
        }
    }
}
