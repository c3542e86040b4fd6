/*
 * Callable only within a RowScope, such as button content; draws the given string as plain Text.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.LiveIntelButtonLabel(
    t: String,
) {
    Text(t)
}
