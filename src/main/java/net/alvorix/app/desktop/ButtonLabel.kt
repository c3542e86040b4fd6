/*
 * Shows a plain text label inside a row, with no styling of its own.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.ButtonLabel(label: String) {
    Text(label)
}
