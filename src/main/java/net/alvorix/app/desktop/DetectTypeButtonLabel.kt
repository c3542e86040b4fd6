/*
 * Keeps a file-private, row-scoped composable label that draws the fixed text "Detect type".
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private val DetectTypeButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Detect type")
}
