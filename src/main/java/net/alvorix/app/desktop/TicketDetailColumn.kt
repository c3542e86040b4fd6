/*
 * Renders a ticket's details as a padded, top-aligned column of labeled rows: the opened date
 * always appears, while due date, client and notes appear only when present.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.alvorix.app.data.api.Ticket

@Composable
fun ColumnScope.TicketDetailColumn(t: Ticket) {
    Column(
        Modifier.padding(14.dp), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        DetailRow("Opened", t.openedDate)
        t.dueDate?.let { DetailRow("Due", it) }
        t.clientName?.let { DetailRow("Client", it) }
        // Notes made only of whitespace are skipped as well as empty ones.
        if (t.notes.isNotBlank()) { DetailRow("Notes", t.notes) }
    }
}
