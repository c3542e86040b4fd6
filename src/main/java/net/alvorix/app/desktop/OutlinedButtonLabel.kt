/*
 * Shows a label as plain Text inside a Row scope, such as button content.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.OutlinedButtonLabel(label: String) {
    Text(label)
}
