/*
 * Renders a ticket as a two-line card body: a bold number and title, then status, priority and,
 * when present, the client name.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import net.alvorix.app.data.api.Ticket

/** Ticket summary card content on the Today screen. */
@Composable
internal fun ColumnScope.TicketSummaryContent(ticket: Ticket) {
    Column(
        modifier = Modifier.padding(10.dp),
    ) {
        // The id gets a hash prefix, so id 42 shows as "#42 " before the title.
        Text("#${ticket.id} ${ticket.title}", fontWeight = FontWeight.Bold)
        // The client segment is appended only when clientName is non-null; otherwise the suffix is
        // empty, leaving just "status · priority".
        Text("${ticket.status} · ${ticket.priority}" + (ticket.clientName?.let { " · $it" } ?: ""))
    }
}
