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

import net.alvorix.app.data.api.DashCases

/**
 * Card body for the cases summary. The ColumnScope receiver goes unused, so layout comes from the
 * inner padded Column.
 */
@Composable
internal fun ColumnScope.CasesCardContent(cs: DashCases) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text("Cases", fontWeight = FontWeight.Bold)
        // Counts are printed as given, with no formatting.
        Text("Total: ${cs.total} · Overdue: ${cs.overdue} · Unassigned: ${cs.unassigned}")
    }
}
