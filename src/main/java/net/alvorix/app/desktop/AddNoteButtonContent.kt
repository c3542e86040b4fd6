/*
 * Supplies the "Add note" text as a composable for a button's row content.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.AddNoteButtonContent() {
    Text("Add note")
}
