/*
 * Renders the Updates part of desktop settings: a fixed description, a status message chosen from
 * the update-check result stored on session, and buttons to run a new check or open the install
 * page. A check sets the shared checking flag, fetches on the IO dispatcher inside appScope,
 * writes the result to session.update, clears session.updateDismissed and then resets the flag. A
 * null session.update means no check has stored a result yet.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.alvorix.app.data.DesktopUpdateCheck
import net.alvorix.app.ui.theme.sentinelMuted

/** Settings → Updates: build facts + feed update check. */
@Composable
internal fun ColumnScope.SettingsUpdateContent(
    session: Session,
    /** Scope the manual update check is launched in. */
    appScope: CoroutineScope,
    checking: MutableState<Boolean>,
) {
    Column(
        Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        SectionLabel("Updates")
        Text(
            "This build: Command Desktop 1.1.0. The app checks the Northwind versions " +
                "feed and recommends an update when a newer desktop build is published; " +
                "the update itself is handed off to the downloads page.",
            style = MaterialTheme.typography.bodyMedium,
        )
        // Each result type maps to exactly one message, so adding a new Result subtype requires a
        // new branch here.
        when (val u = session.update) {
            is DesktopUpdateCheck.Result.Available -> {
                Text(
                    "Version ${u.versionName} is available.",
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.SemiBold,
                )
                val notes = u.notes
                // isNullOrBlank skips null, empty and whitespace-only notes, so no empty text line
                // is drawn.
                if (!notes.isNullOrBlank()) {
                    Text(notes, color = sentinelMuted, style = MaterialTheme.typography.bodySmall)
                }
                // remember(u) keeps one click lambda for as long as the same result object is
                // shown; a null downloadUrl falls back to the products page.
                Button(
                    onClick = remember(u) {
                        { openUrl(u.downloadUrl ?: "https://vendor.example/products") }
                    },
                ) { Text("Download") }
            }
            DesktopUpdateCheck.Result.Current ->
                Text("You are on the latest published desktop build.", color = sentinelMuted)
            DesktopUpdateCheck.Result.NoSignal ->
                Text(
                    "The feed does not carry a desktop row yet — desktop builds are " +
                        "published on the downloads page.",
                    color = sentinelMuted,
                )
            is DesktopUpdateCheck.Result.Failed ->
                Text("The last check could not reach the feed. Try again below.", color = sentinelMuted)
            null -> Text("Not checked yet this session.", color = sentinelMuted)
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The lambda is rebuilt only when appScope or session changes.
            val onCheck: () -> Unit = remember(appScope, session) {
                {
                    // Setting the flag before launching disables the button below (enabled =
                    // !checking.value), so a second click cannot start a parallel check.
                    checking.value = true
                    appScope.launch {
                        // The fetch runs on the IO dispatcher; the assignments that follow run
                        // back in appScope's context once it returns.
                        val result = withContext(Dispatchers.IO) {
                            fetchUpdateCheck()
                        }
                        session.update = result
                        // Every completed check clears updateDismissed, whatever the result.
                        session.updateDismissed = false
                        checking.value = false
                    }
                }
            }
            OutlinedButton(
                onClick = onCheck,
                enabled = !checking.value,
            ) { CheckForUpdatesLabel(checking) }
            // With no keys, remember builds this lambda once for the life of this composable.
            TextButton(onClick = remember { { openUrl("https://vendor.example/products") } }) {
                Text("Install page →")
            }
        }
    }
}
