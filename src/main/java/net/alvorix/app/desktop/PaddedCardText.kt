/*
 * Shows text inset 14 dp horizontally and 10 dp vertically; as a ColumnScope extension it can only
 * be called inside a Column.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.PaddedCardText(
    text: String,
) {
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
    )
}
