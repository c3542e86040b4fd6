/*
 * Shows a full-width card of ticket figures from one DashTickets value: a bold heading, open and
 * unassigned counts, then one line per priority followed by one line per status.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import net.alvorix.app.data.api.DashTickets

@Composable
internal fun TicketsCardItem(tk: DashTickets) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.Top) {
            Text("Tickets", fontWeight = FontWeight.Bold)
            Text("Open total: ${tk.openTotal} · Unassigned: ${tk.unassigned}")
            // All priority lines come before all status lines, in the same "label: count" format
            // with no separator or subheading between the groups; an empty collection adds
            // nothing.
            tk.byPriority.forEach { Text("${it.priority}: ${it.count}") }
            tk.byStatus.forEach { Text("${it.status}: ${it.count}") }
        }
    }
}
