/*
 * Shows a "Credential storage" card that tells the user how their device token is protected,
 * choosing between two messages from DesktopStore's OS key storage flag. In the fallback message
 * it also shows the folder returned by DesktopStore.configDir().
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
import net.alvorix.app.data.DesktopStore

/**
 * The ColumnScope receiver means this can only be called inside a Column's content block.
 */
@Composable
internal fun ColumnScope.CredentialStorageInfo() {
    // NotificationsInfoCard uses the same padding and spacing, so change both together to keep the
    // cards aligned.
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        SectionLabel("Credential storage")
        // DesktopStore.osKeyStorageActive is read on each composition, and it alone picks which
        // message is shown.
        val text = if (DesktopStore.osKeyStorageActive) {
            "OS key storage is ACTIVE on this machine (Windows DPAPI / Linux Secret Service): " +
                "your device token is protected by the operating system."
        } else {
            "OS key storage is NOT available on this machine: your device token is encrypted " +
                "with AES-256-GCM under a key kept in a permissions-locked (0600) file in this " +
                "user's config folder (${DesktopStore.configDir()})."
        }
        Text(text, style = MaterialTheme.typography.bodyMedium)
    }
}
