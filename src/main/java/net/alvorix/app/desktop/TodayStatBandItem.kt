/*
 * Shows today's money figures as one stat band inside a lazy list, built from the outstanding,
 * overdue and due-this-week parts of the TodayResponse.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import net.alvorix.app.data.api.TodayResponse

/** Money summary band, rendered as a single list item. */
@Composable
internal fun LazyItemScope.TodayStatBandItem(
    t: TodayResponse,
) {
    // Only the outstanding total is shown as a money amount through formatUsd, and the other three
    // cells show counts.
    StatBand(
        listOf(
            StatCell("Outstanding invoices", t.money.outstanding.count.toString()),
            StatCell("Outstanding", formatUsd(t.money.outstanding.totalCents)),
            StatCell("Overdue", t.money.overdue.count.toString()),
            StatCell("Due this week", t.money.dueThisWeek.count.toString()),
        ),
    )
}
