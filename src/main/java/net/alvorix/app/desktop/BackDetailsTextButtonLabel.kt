/*
 * Keeps a file-private, row-scoped composable that draws "← Back", the same text
 * BackTextButtonLabel draws.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private val BackDetailsTextButtonLabel: @Composable RowScope.() -> Unit = {
    Text("← Back")
}
