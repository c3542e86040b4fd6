package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import net.alvorix.app.data.api.Ticket
import net.alvorix.app.ui.theme.sentinelMuted

/** Ticket row: title, status line and a chevron. */
@Composable
internal fun ColumnScope.TicketRowItem(ticket: Ticket) {
    Row(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 gives the text all width the chevron leaves, so the chevron stays at the row's
        // end.
        Column(modifier = Modifier.weight(1f)) {
            Text("#${ticket.id} ${ticket.title}", fontWeight = FontWeight.SemiBold)
            // Example: status Open and priority High give "Open · High" with a null client, and
            // "Open · High · C1" with client C1.
            // Client name is appended only when present
            Text("${ticket.status} · ${ticket.priority}${ticket.clientName?.let { " · $it" } ?: ""}", style = MaterialTheme.typography.bodySmall, color = sentinelMuted)
        }
        // Decorative only: a null description keeps screen readers from announcing it.
        Icon(Icons.Filled.ChevronRight, contentDescription = null, tint = sentinelMuted)
    }
}
