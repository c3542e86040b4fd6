/*
 * Renders the settings card body that shows who is signed in and which API base URL the session
 * uses. It only reads the session and AppConfig and changes nothing.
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
import net.alvorix.app.config.AppConfig

/** Signed-in account details (read-only), shown as the content of a settings card. */
@Composable
internal fun ColumnScope.SettingsAccountCard(session: Session) {
    Column(
        Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text("Account", fontWeight = FontWeight.Bold)
        val me = session.me
        // When session.me or its user is null, both parts fall back to empty strings, so the line
        // shows only the separator and "Role:".
        Text("${me?.user?.displayName.orEmpty()} · Role: ${me?.user?.role.orEmpty()}")
        Text(
            "Signed in to ${AppConfig.api.baseUrl} with a device token (same model as the phone).",
        )
    }
}
