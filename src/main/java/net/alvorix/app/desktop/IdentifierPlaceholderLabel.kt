/*
 * Shows hint text naming the kinds of identifier a user may enter.
 */
package net.alvorix.app.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun IdentifierPlaceholderLabel() {
    Text("Identifier (email, domain, username, IP…)")
}
