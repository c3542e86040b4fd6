/*
 * Shows a string as plain Text inside a Row scope, such as button content.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.LiveIntelButtonText(text: String) {
    Text(text)
}
