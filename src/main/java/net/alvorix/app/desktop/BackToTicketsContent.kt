/*
 * Renders the back-arrow text used as row content for returning to tickets.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.BackToTicketsContent() {
    Text("← Back to tickets")
}
