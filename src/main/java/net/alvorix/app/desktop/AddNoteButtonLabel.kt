/*
 * Keeps a file-private, row-scoped composable label that draws the fixed text "Add note".
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private val AddNoteButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Add note")
}
