/*
 * Draws a single left-rail entry as a horizontal row of icon, gap and label. The `selected` flag
 * alone decides the styling: it switches the icon tint between the two theme colors and the label
 * weight between SemiBold and Normal.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import net.alvorix.app.ui.theme.SentinelGreen
import net.alvorix.app.ui.theme.SentinelMuted

/** One left-rail entry: an icon + label, with a green accent when active. */
@Composable
internal fun ColumnScope.RailItemContent(
    selected: Boolean,
    icon: ImageVector,
    label: String,
) {
    // Vertical centering keeps the 19 dp icon level with the label's text whatever the label's
    // line height. The row is padded 12 dp on each side and 9 dp top and bottom.
    Row(
        Modifier.padding(horizontal = 12.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null content description, the icon carries no accessibility text of its own, so
        // the label beside it describes the entry.
        Icon(
            icon,
            null,
            Modifier.size(19.dp),
            tint = if (selected) SentinelGreen else SentinelMuted,
        )
        // The gap is a fixed 10 dp and the row has no weights, so the row sizes to its content: 12
        // + 19 + 10 + label width + 12 dp wide.
        Spacer(Modifier.width(10.dp))
        // No color is set here, so the label takes the surrounding content color; only its weight
        // follows the selection.
        Text(
            label,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        )
    }
}
