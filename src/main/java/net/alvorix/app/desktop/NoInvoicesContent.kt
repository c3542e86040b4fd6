/*
 * Shows a muted, padded message inside a column when the current payload holds no invoices.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.alvorix.app.ui.theme.sentinelMuted

@Composable
fun ColumnScope.NoInvoicesContent() {
    // Padding is 14.dp on every side, and the color comes from the shared sentinelMuted theme
    // value.
    Text(
        "No invoices in the current payload.",
        Modifier.padding(14.dp), color = sentinelMuted,
    )
}
