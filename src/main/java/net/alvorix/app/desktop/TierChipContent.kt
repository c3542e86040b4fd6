/*
 * Turns a TierLogic.Tier into a badge whose wording comes from TierLogic.label, so the per-tier
 * text is decided there. Padding and type match the status chip, but the color is fixed to green.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.alvorix.app.ui.TierLogic
import net.alvorix.app.ui.theme.SentinelGreen

/** The tier badge: the tier's label, upper-cased, in green. */
@Composable
internal fun ColumnScope.TierChipContent(
    tier: TierLogic.Tier,
) {
    // Upper-casing runs after the label lookup, so `label(tier)` may return any case and the badge
    // still reads in capitals.
    Text(
        TierLogic.label(tier).uppercase(),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = SentinelGreen,
        style = MaterialTheme.typography.labelMedium,
    )
}
