/*
 * Shows text in a color the caller chooses, using label-sized type. No background or shape is set
 * here, only padding around the text.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A small chip for status-ish metadata. */
@Composable
internal fun ColumnScope.StatusChipContent(
    text: String,
    fg: Color,
) {
    // The padding sits on the Text itself, so the chip's area is the text plus 8 dp on each side
    // and 4 dp above and below.
    Text(
        text,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = fg,
        style = MaterialTheme.typography.labelMedium,
    )
}
