/*
 * Renders one service JSON object as padded card content. The header row shows the name, the
 * duration in minutes and, only when the active flag is explicitly false, a warning-toned
 * "inactive" chip. PrepLines then renders the same object. Fields are read by key through
 * PayloadLogic: str for text and bool for the flag.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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

/**
 * Callable wherever column-scoped composable content is expected; it renders only the service
 * passed in.
 */
@Composable
fun ColumnScope.ServiceCardContent(
    service: JsonObject,
) {
    Column(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weighted name fills the free width, so the duration and any chip sit at the
            // row's right end.
            Text(
                text = PayloadLogic.str(service, "name"),
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.SemiBold,
            )
            // The value is shown as given with " min" appended, so a durationMinutes of 90 reads
            // "90 min" and is not converted to hours.
            Text(
                text = "${PayloadLogic.str(service, "durationMinutes")} min",
                style = MaterialTheme.typography.bodySmall,
                color = sentinelMuted,
            )
            // A missing "active" flag is not shown as inactive
            if (PayloadLogic.bool(service, "active") == false) {
                // Keeps 8 dp between the duration and the chip, and appears only together with the
                // chip.
                Spacer(Modifier.width(8.dp))
                StatusChip(text = "inactive", tone = ChipTone.WARN)
            }
        }
        PrepLines(service)
    }
}
