/*
 * Keeps a file-private composable with no receiver that draws "Add a note".
 */
package net.alvorix.app.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private val AddNoteLabel: @Composable () -> Unit = {
    Text("Add a note")
}
