/*
 * Supplies the "Get the update" text as row content for an update button.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.UpdateButtonContent() {
    Text("Get the update")
}
