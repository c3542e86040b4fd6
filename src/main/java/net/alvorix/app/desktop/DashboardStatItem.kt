/*
 * Turns the dashboard response into a band of stat cells, one for each section present.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import net.alvorix.app.data.api.DashboardResponse

@Composable
internal fun LazyItemScope.DashboardStatItem(d: DashboardResponse) {
    // Absent sections are dropped, so with only tickets and cases the band shows two cells, in
    // that order.
    val cells = listOfNotNull(
        d.tickets?.let { StatCell("Open tickets", it.openTotal.toString()) },
        d.clients?.let { StatCell("Clients", it.total.toString()) },
        d.cases?.let { StatCell("Cases", it.total.toString()) },
        d.invoices?.let { StatCell("Invoices", it.count.toString()) },
    )
    StatBand(cells)
}
