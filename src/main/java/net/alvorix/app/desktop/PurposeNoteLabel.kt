/*
 * Keeps a file-private composable with no receiver that draws a fixed purpose-note caption.
 */
package net.alvorix.app.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private val PurposeNoteLabel: @Composable () -> Unit = {
    Text("Purpose note (required by the server)")
}
