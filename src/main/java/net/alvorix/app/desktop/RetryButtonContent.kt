/*
 * Lays out a refresh icon, a 6.dp gap and the "Retry" text in a row, for use as a button's
 * content.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.RetryButtonContent() {
    // The icon is 16.dp and has a null content description, so it is decorative and only the
    // "Retry" text names the button.
    Icon(Icons.Filled.Refresh, contentDescription = null, modifier = Modifier.size(16.dp))
    // The spacer keeps the icon from touching the label.
    Spacer(Modifier.width(6.dp))
    Text("Retry")
}
