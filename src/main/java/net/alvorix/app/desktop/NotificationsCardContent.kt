/*
 * Supplies the body of the notifications card as a ColumnScope composable lambda: a padded column
 * with a bold heading above a fixed paragraph about in-app polling, spaced 6 dp apart.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// The literal children of the Notifications card.
internal val NotificationsCardContent: @Composable ColumnScope.() -> Unit = {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Notifications", fontWeight = FontWeight.Bold)
        // The text is a plain literal and reads no state, so it stays the same on every
        // recomposition.
        Text(
            "While this app is open it checks for Command updates about once a " +
                "minute (self-hosted poll). Nothing is delivered while the app is closed.",
        )
    }
}
