/*
 * Keeps a file-private, row-scoped composable that draws "← Back", the same text
 * BackDetailsTextButtonLabel draws.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private val BackTextButtonLabel: @Composable RowScope.() -> Unit = {
    Text("← Back")
}
