/*
 * Renders the plain "Note" text, usable as a field label.
 */
package net.alvorix.app.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun NoteLabel() {
    Text("Note")
}
