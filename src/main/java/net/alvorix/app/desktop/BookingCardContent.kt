/*
 * Renders one booking JSON object as padded card content. The first row shows the booking's name
 * and, when the status is not blank, a status chip. Below it, a muted line joins the service name,
 * date and start time, and PrepLines then renders the same object. Every field is read by key
 * through PayloadLogic.str, so the card uses the raw payload rather than a typed model.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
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
fun ColumnScope.BookingCardContent(
    booking: JsonObject,
) {
    Column(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f lets the name take all the width left after the chip, which pushes the
            // chip to the row's end.
            Text(
                text = PayloadLogic.str(booking, "name"),
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.SemiBold,
            )
            val status = PayloadLogic.str(booking, "status")
            // A blank or whitespace-only status produces no chip rather than an empty one.
            if (status.isNotBlank()) StatusChip(text = status, tone = ChipTone.NEUTRAL)
        }
        Text(
            text =
                "${PayloadLogic.str(booking, "serviceName")} · " +
                    "${PayloadLogic.str(booking, "date")} " +
                    PayloadLogic.str(booking, "startTime"),
            style = MaterialTheme.typography.bodySmall,
            color = sentinelMuted,
        )
        PrepLines(booking)
    }
}
