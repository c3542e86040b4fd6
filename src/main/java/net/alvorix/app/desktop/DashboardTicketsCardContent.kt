/*
 * Builds the body of the tickets card. It shows a label, the open and unassigned counts, then one
 * row for each priority entry and one row for each status entry.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.alvorix.app.data.api.DashTickets

internal class DashboardTicketsCardContent(private val tk: DashTickets) {

        @Composable
        fun invoke() {
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.Top) {
                SectionLabel("Tickets")
                BreakdownRow("Open total", tk.openTotal.toString())
                BreakdownRow("Unassigned", tk.unassigned.toString())
                // All priority rows come before all status rows, and each list keeps its own
                // order. An empty list adds nothing.
                tk.byPriority.forEach { BreakdownRow(it.priority, it.count.toString()) }
                // Both lists share one column and have no sublabels. A priority and a status with
                // the same name therefore show as two rows with the same label.
                tk.byStatus.forEach { BreakdownRow(it.status, it.count.toString()) }
            }
        }
    }
