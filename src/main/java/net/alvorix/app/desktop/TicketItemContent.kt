/*
 * Renders one ticket from the list as a clickable card row. The row holds a bold id and title, a
 * muted line with status, category and an optional client name, an optional priority chip, and a
 * trailing chevron. The click handler comes from ticketClickAction and is remembered per session
 * and ticket, so recompositions reuse it until either one changes.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import net.alvorix.app.data.api.Ticket
import net.alvorix.app.ui.theme.sentinelMuted

@Composable
internal fun LazyItemScope.TicketItemContent(
    items: List<Ticket>,
    session: Session,
    index: Int,
) {
    // index must lie within items, or this lookup throws.
    val ticket = items[index]
    SentinelCard(modifier = Modifier.fillMaxWidth(), onClick = remember(session, ticket) { ticketClickAction(session, ticket) }) {
        Row(
            Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column the leftover width, so the chip and chevron keep
            // their size at the end of the row.
            Column(Modifier.weight(1f)) {
                Text("#${ticket.id} ${ticket.title}", fontWeight = FontWeight.SemiBold)
                // A null clientName drops the third segment: status "Open" and category "Network"
                // give "Open · Network", and a client "North" gives "Open · Network · North".
                Text(
                    "${ticket.status} · ${ticket.category}${ticket.clientName?.let { " · $it" } ?: ""}",
                    color = sentinelMuted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // A blank priority shows no chip, and priorityTone picks the chip's tone from the same
            // string.
            if (ticket.priority.isNotBlank()) {
                StatusChip(ticket.priority, priorityTone(ticket.priority))
            }
            Spacer(Modifier.width(6.dp))
            Icon(Icons.Filled.ChevronRight, contentDescription = null, tint = sentinelMuted)
        }
    }
}
