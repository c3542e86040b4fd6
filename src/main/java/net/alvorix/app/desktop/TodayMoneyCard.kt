/*
 * Renders a card of today's invoice counts (outstanding, overdue and due this week), where only
 * the outstanding group also shows its total amount.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import net.alvorix.app.data.api.TodayResponse

// Invoice summary; the outstanding total is shown from cents as dollars.cents.
@Composable
internal fun LazyItemScope.TodayMoneyCard(t: TodayResponse) {
    Card(Modifier.fillMaxWidth()) { Column(Modifier.padding(12.dp)) {
        Text("Money", fontWeight = FontWeight.Bold)
        // Integer division gives whole dollars and the remainder gives cents, padded to two
        // digits, so 12345 cents shows as 123.45 and 5 cents as 0.05.
        Text("Outstanding: ${t.money.outstanding.count} invoice(s), ${t.money.outstanding.totalCents / 100}.${(t.money.outstanding.totalCents % 100).toString().padStart(2, '0')} USD")
        Text("Overdue: ${t.money.overdue.count} invoice(s)")
        Text("Due this week: ${t.money.dueThisWeek.count} invoice(s)")
    } }
}
