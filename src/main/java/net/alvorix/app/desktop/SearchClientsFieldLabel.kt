/*
 * Shows the text "Search clients" with no receiver, which matches the label slot of a Material3
 * text field.
 */
package net.alvorix.app.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val SearchClientsFieldLabel: @Composable () -> Unit = {
    Text("Search clients")
}
