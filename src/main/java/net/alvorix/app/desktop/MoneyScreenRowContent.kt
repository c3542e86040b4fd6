/*
 * Renders one invoice, read from a JSON object, as a padded row: number and client name on the
 * left, total and an optional status chip on the right.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.serialization.json.JsonObject
import net.alvorix.app.ui.PayloadLogic
import net.alvorix.app.ui.theme.sentinelMuted

@Composable
fun ColumnScope.MoneyScreenRowContent(inv: JsonObject) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                // A blank number falls back to the id, so a blank number with id 42 shows "Invoice
                // #42".
                val number = PayloadLogic.str(inv, "number").ifBlank { "Invoice #" + PayloadLogic.int(inv, "id") }
                Text(number, fontWeight = FontWeight.SemiBold)
                Text(PayloadLogic.str(inv, "clientName").toString(), color = sentinelMuted, style = MaterialTheme.typography.bodySmall)
            }
            Column(horizontalAlignment = Alignment.End) {
                // A missing total is shown as zero cents rather than leaving the amount out.
                Text(formatUsd(PayloadLogic.long(inv, "totalCents") ?: 0L), fontWeight = FontWeight.SemiBold)
                val status = PayloadLogic.str(inv, "status")
                // The chip appears only for a non-blank status; any status containing "overdue",
                // in any letter case, gets the BAD tone and all others NEUTRAL.
                if (status.isNotBlank()) StatusChip(status, if (status.contains("overdue", ignoreCase = true)) ChipTone.BAD else ChipTone.NEUTRAL)
            }
        }
}
