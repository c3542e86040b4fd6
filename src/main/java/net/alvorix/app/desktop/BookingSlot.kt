/*
 * Draws one booking slot from a JSON object as a padded line: day and times at left, staff name in
 * muted small text at right.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import kotlinx.serialization.json.JsonObject

import net.alvorix.app.ui.PayloadLogic
import net.alvorix.app.ui.theme.sentinelMuted

@Composable
internal fun ColumnScope.BookingSlot(slot: JsonObject) {
  Row(
    modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
  ) {
    // Joins weekdayLabel, a dot, startTime, an en dash and endTime; weight 1f lets this text fill
    // the width the staff name leaves.
    Text(
      PayloadLogic.str(slot, "weekdayLabel") + " · " +
        PayloadLogic.str(slot, "startTime") + "–" + PayloadLogic.str(slot, "endTime"),
      modifier = Modifier.weight(1f),
    )
    Text(PayloadLogic.str(slot, "staffName"), color = sentinelMuted, style = MaterialTheme.typography.bodySmall)
  }
}
