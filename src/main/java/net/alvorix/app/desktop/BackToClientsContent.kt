/*
 * Renders the back-arrow text used as row content for returning to clients.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.BackToClientsContent() {
    Text("← Back to clients")
}
