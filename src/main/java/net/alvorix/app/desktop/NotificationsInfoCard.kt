/*
 * Builds a notifications info block: a SectionLabel heading above body text saying updates are
 * checked roughly once a minute only while the app is open. The ColumnScope receiver means it can
 * be called only from inside column content.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.NotificationsInfoCard() {
    // The 14dp padding surrounds both children, and the 6dp spacing separates the heading from the
    // paragraph.
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        SectionLabel("Notifications")
        Text(
            "While this app is open it checks for Command updates about once a minute " +
                "(self-hosted poll). Nothing is delivered while the app is closed.",
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
