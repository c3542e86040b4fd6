/*
 * Shows the dashboard's invoice figures inside a full-width card, as a section label followed by
 * four label/value rows in a padded, top-aligned column.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.alvorix.app.data.api.DashInvoices

@Composable
internal fun LazyItemScope.DashboardInvoicesItem(
    invoices: DashInvoices,
) {
    SentinelCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            SectionLabel("Invoices")
            // Count and draftCount are read directly, but outstanding and overdue are nested
            // objects whose own count is shown; each value goes through toString, so numbers
            // appear unformatted.
            BreakdownRow("Count", invoices.count.toString())
            BreakdownRow("Drafts", invoices.draftCount.toString())
            BreakdownRow("Outstanding", invoices.outstanding.count.toString())
            BreakdownRow("Overdue", invoices.overdue.count.toString())
        }
    }
}
