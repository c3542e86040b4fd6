/*
 * Draws the Ticket at a list index as a full-width card whose body comes from
 * TicketSummaryContent.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import net.alvorix.app.data.api.Ticket

class TodayTicketItem(private val items: List<*>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if the index is out of range or the item is not a Ticket.
        val ticket = items[index] as Ticket
        Card(modifier = Modifier.fillMaxWidth()) { TicketSummaryContent(ticket) }
    }
}
