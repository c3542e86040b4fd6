/*
 * Exposes a module-internal, row-scoped composable that draws "Open", the same text as
 * OpenDetailsTextButtonLabel.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val OpenTextButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Open")
}
