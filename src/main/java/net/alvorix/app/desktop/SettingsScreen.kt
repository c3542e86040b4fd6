/*
 * Lays out the settings page as one scrolling column of cards: account, PIN lock, credential
 * storage, notifications and updates, with a sign-out button at the end. The PIN text, the PIN
 * status message and the update-check flag are remembered here rather than inside the cards, so
 * each card receives its state and reads and writes it through the holders. The remembered
 * coroutine scope runs the update check and the sign-out.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
internal fun SettingsScreen(session: Session) {
    val scope = rememberCoroutineScope()
    val pin = remember { mutableStateOf("") }
    val pinMsg = remember { mutableStateOf<String?>(null) }
    val checking = remember { mutableStateOf(false) }
    // The scroll state is created inline because nothing else here needs it, unlike OsintScreen,
    // which shares its state with a scrollbar.
    Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        ScreenHeader(Screen.Settings.title)
        SentinelCard(Modifier.fillMaxWidth()) { SettingsAccountContent(session) }
        SentinelCard(Modifier.fillMaxWidth()) { SettingsPinLockContent(session.store, pin, pinMsg) }
        SentinelCard(Modifier.fillMaxWidth()) { CredentialStorageInfo() }
        SentinelCard(Modifier.fillMaxWidth()) { NotificationsInfoCard() }
        SentinelCard(Modifier.fillMaxWidth()) { SettingsUpdateContent(session, scope, checking) }
        // logoutAndSignOut suspends, so the click only launches it in the screen's scope.
        OutlinedButton(onClick = { scope.launch { logoutAndSignOut(session) } }) { SignOutButtonContent() }
    }
}
