/*
 * Shows the account section of the desktop settings: the signed-in user's display name and role,
 * taken from the session, and the API base URL that the device token is used against.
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
import net.alvorix.app.config.AppConfig
import net.alvorix.app.ui.theme.SentinelMuted

@Composable
internal fun ColumnScope.SettingsAccountContent(
    session: Session,
) {
    Column(
        Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        SectionLabel("Account")
        // If session.me or its user is null, both values fall back to empty strings, so the line
        // reads just " · Role: ".
        Text(
            "${session.me?.user?.displayName ?: ""} · Role: ${session.me?.user?.role ?: ""}",
            style = MaterialTheme.typography.bodyMedium,
        )
        // The base URL is read from AppConfig each time this is composed.
        Text(
            "Signed in to ${AppConfig.api.baseUrl} with a device token " +
                "(same model as the phone).",
            color = SentinelMuted,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
