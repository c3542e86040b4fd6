/*
 * Supplies the body of the credential storage card as a composable lambda with a ColumnScope
 * receiver, so the enclosing card decides where it sits. It lays out a bold heading above one
 * explanatory paragraph, 6 dp apart inside 12 dp padding. Which paragraph appears depends on
 * DesktopStore.osKeyStorageActive.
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
import net.alvorix.app.data.DesktopStore

// The literal children of the Credential storage card.
internal val CredentialStorageCardContent: @Composable ColumnScope.() -> Unit = {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Credential storage", fontWeight = FontWeight.Bold)
        // The flag is read while composing, so the message matches its value at that moment; the
        // fallback message also calls DesktopStore.configDir() to show the folder path inline.
        Text(
            if (DesktopStore.osKeyStorageActive)
                "OS key storage is ACTIVE on this machine (Windows DPAPI / Linux Secret " +
                    "Service): your device token is protected by the operating system."
            else
                "OS key storage is NOT available on this machine: your device token is " +
                    "encrypted with AES-256-GCM under a key kept in a permissions-locked " +
                    "(0600) file in this user's config folder (${DesktopStore.configDir()}).",
        )
    }
}
