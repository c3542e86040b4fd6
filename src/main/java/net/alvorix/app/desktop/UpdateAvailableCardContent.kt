/*
 * Builds one row for an available update: a text column with the new version and any notes, then a
 * download button and a Not now button. Download opens the release link or a fixed fallback page,
 * and Not now marks the update dismissed on the session.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import net.alvorix.app.data.DesktopUpdateCheck
import net.alvorix.app.ui.theme.SentinelMuted

/** The shell's card for a newer release: its version and notes, the download and Not now. */
@Composable
internal fun ColumnScope.UpdateAvailableCardContent(
    upd: DesktopUpdateCheck.Result.Available,
    session: Session,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
    ) {
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                "Command Desktop ${upd.versionName} is available — you are on 1.1.0.",
                fontWeight = FontWeight.SemiBold,
            )
            // Null or blank notes draw nothing, so no empty muted line appears.
            upd.notes?.takeIf { it.isNotBlank() }?.let { notes ->
                Text(
                    notes,
                    style = MaterialTheme.typography.bodySmall,
                    color = SentinelMuted,
                )
            }
        }
        // A null downloadUrl falls back to the fixed updates page.
        Button({ openUrl(upd.downloadUrl ?: "https://updates.example/products") }) { UpdateButtonContent() }
        TextButton({ session.updateDismissed = true }) { Text("Not now") }
    }
}
