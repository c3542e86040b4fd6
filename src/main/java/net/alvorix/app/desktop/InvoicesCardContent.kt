/*
 * Lays out the invoice summary as a bold heading over two lines of counts: first all invoices and
 * drafts, then outstanding and overdue.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import net.alvorix.app.data.api.DashInvoices

/**
 * Card body for the invoice summary. The ColumnScope receiver goes unused; the inner Column
 * supplies the padding.
 */
@Composable
internal fun ColumnScope.InvoicesCardContent(inv: DashInvoices) {
    // Top and Start are also Column's defaults, so the three texts stack from the top-left corner.
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text("Invoices", fontWeight = FontWeight.Bold)
        Text("Count: ${inv.count} · Drafts: ${inv.draftCount}")
        // Outstanding and overdue are nested objects, and only their count property is shown here.
        Text("Outstanding: ${inv.outstanding.count} · Overdue: ${inv.overdue.count}")
    }
}
