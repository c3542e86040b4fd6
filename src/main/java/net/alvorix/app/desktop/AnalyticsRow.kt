/*
 * Draws one metric as a padded line inside a Column, label at left and count at right.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import net.alvorix.app.ui.AnalyticsLogic

@Composable
internal fun ColumnScope.AnalyticsRow(row: AnalyticsLogic.MetricRow) {
  Row(
    modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
  ) {
    // Weight 1f gives the label all width the count leaves, so the count sits at the row's end.
    Text(row.label, modifier = Modifier.weight(1f))
    Text(row.count.toString(), fontWeight = FontWeight.SemiBold)
  }
}
