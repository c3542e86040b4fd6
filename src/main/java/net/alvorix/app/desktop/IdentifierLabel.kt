/*
 * Keeps a file-private composable with no receiver that draws a fixed identifier caption.
 */
package net.alvorix.app.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private val IdentifierLabel: @Composable () -> Unit = {
    Text("Identifier (email, domain, username, IP…)")
}
