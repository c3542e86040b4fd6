package net.alvorix.app.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Hub
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Today
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.alvorix.app.data.DesktopUpdateCheck
import net.alvorix.app.data.api.pushAck
import net.alvorix.app.data.api.pushPoll
import net.alvorix.app.ui.PayloadLogic
import net.alvorix.app.ui.theme.sentinelSurfaceLow

/**
 * The desktop shell: the PIN gate when a PIN is set, then the sign-in gate when not signed in,
 * then the navigation rail (one entry per screen, plus sign-out) beside the current screen.
 */
@Composable
fun DesktopApp(session: Session) {
    val scope = rememberCoroutineScope()
    var unlocked by remember { mutableStateOf(!session.store.hasPin()) }
    // The update check runs once, in the background, when the program starts.
    LaunchedEffect(Unit) { session.update = withContext(Dispatchers.IO) { fetchUpdateCheck() } }

    if (!unlocked) {
        val focus = remember { FocusRequester() }
        val pin = remember { mutableStateOf("") }
        val error = remember { mutableStateOf<String?>(null) }
        GateCard { PinUnlockContent(focus, session.store, { unlocked = true }, pin, error) }
        LaunchedEffect(Unit) { focus.requestFocus() }
        return
    }

    if (!session.signedIn) {
        val focus = remember { FocusRequester() }
        val challenge = remember { mutableStateOf<String?>(null) }
        val name = remember { mutableStateOf(session.store.displayName.orEmpty()) }
        val pass = remember { mutableStateOf("") }
        val code = remember { mutableStateOf("") }
        val busy = remember { mutableStateOf(false) }
        val error = remember { mutableStateOf<String?>(null) }
        val deviceName = remember {
            val host = runCatching { InetAddress.getLocalHost().hostName }.getOrNull()
            "Command Desktop on " + (host ?: System.getProperty("os.name"))
        }
        GateCard {
            SignInContent(
                focus, scope, session, { session.signedIn = true }, challenge, name, pass, busy, error, deviceName, code,
            )
        }
        LaunchedEffect(Unit) { focus.requestFocus() }
        return
    }

    // /me is loaded once per sign-in; a failure shows above the screen with a retry.
    val meError = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) { if (session.me == null) fetchMeAndStore(session, meError) }
    // While the program is open it polls for pushes once at start, then about once a minute.
    LaunchedEffect(Unit) {
        while (true) {
            runCatching { pollPushes(session) }
            delay(60_000)
        }
    }

    Row(Modifier.fillMaxSize()) {
        Column(
            Modifier.width(210.dp).fillMaxHeight().background(sentinelSurfaceLow)
                .verticalScroll(rememberScrollState()).padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            for (s in Screen.entries) {
                RailItem(railIcon(s), s.title, selected = session.screen == s, onClick = { session.go(s) })
            }
            RailItem(Icons.AutoMirrored.Filled.Logout, "Sign out", selected = false, onClick = {
                scope.launch { logoutAndSignOut(session) }
            })
        }
        Column(Modifier.weight(1f).fillMaxHeight().padding(20.dp)) {
            // Back returns along the visited screens, and from an empty history to Today.
            if (session.screen != Screen.Today) {
                TextButton(onClick = { session.back() }, content = TextButtonBackLabel)
            }
            meError.value?.let { msg ->
                LoadError(msg) {
                    meError.value = null
                    scope.launch { fetchMeAndStore(session, meError) }
                }
            }
            session.notice?.let { msg ->
                SentinelCard(Modifier.fillMaxWidth().padding(bottom = 8.dp), tier = CardTier.HIGH) {
                    Row(Modifier.padding(horizontal = 14.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(msg, Modifier.weight(1f))
                        TextButton(onClick = { session.notice = null }) { Text("Dismiss") }
                    }
                }
            }
            // A newer release shows above the screen until Not now.
            (session.update as? DesktopUpdateCheck.Result.Available)?.takeIf { !session.updateDismissed }?.let { upd ->
                SentinelCard(Modifier.padding(bottom = 8.dp), tier = CardTier.HIGH) { UpdateAvailableCardContent(upd, session) }
            }
            when (session.screen) {
                Screen.Today -> TodayScreen(session)
                Screen.Dashboard -> DashboardScreen(session)
                Screen.Clients -> ClientsScreen(session)
                Screen.ClientDetail -> ClientDetailScreen(session)
                Screen.Tickets -> TicketsScreen(session)
                Screen.TicketDetail -> TicketDetailScreen(session)
                Screen.Money -> MoneyScreen(session)
                Screen.Booking -> BookingScreen(session)
                Screen.Osint -> OsintScreen(session)
                Screen.Ctos -> CtosScreen(session)
                Screen.LiveIntel -> LiveIntelScreen(session)
                Screen.Analytics -> AnalyticsScreen(session)
                Screen.Settings -> SettingsScreen(session)
                Screen.About -> AboutScreen(session)
            }
        }
    }
}

/** A gate's form: one card in the middle of the window. */
@Composable
private fun GateCard(content: @Composable ColumnScope.() -> Unit) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        SentinelCard(modifier = Modifier.width(440.dp), tier = CardTier.HIGH, content = content)
    }
}

/**
 * One push poll: pushes after the highest id seen so far show as the notice and bump pollEvents,
 * so the screens reload; then they are acknowledged and the highest id kept as push_since.
 */
private suspend fun pollPushes(session: Session) {
    val since = session.store.pref("push_since")?.toLongOrNull() ?: 0L
    val pushes = PayloadLogic.arr(session.api.pushPoll(since), "pushes")
    if (pushes.isNotEmpty()) {
        session.notice = pushes.joinToString("\n") { PayloadLogic.str(it, "title") + " — " + PayloadLogic.str(it, "body") }
        session.pollEvents++
        session.api.pushAck(pushes.map { PayloadLogic.str(it, "id") })
        session.store.setPref("push_since", (pushes.mapNotNull { PayloadLogic.long(it, "id") } + since).max().toString())
    }
}

private fun railIcon(s: Screen): ImageVector = when (s) {
    Screen.Today -> Icons.Filled.Today
    Screen.Dashboard -> Icons.Filled.Dashboard
    Screen.Clients -> Icons.Filled.People
    Screen.ClientDetail -> Icons.Filled.Person
    Screen.Tickets -> Icons.Filled.ConfirmationNumber
    Screen.TicketDetail -> Icons.Filled.Description
    Screen.Money -> Icons.Filled.AttachMoney
    Screen.Booking -> Icons.Filled.Event
    Screen.Osint -> Icons.Filled.TravelExplore
    Screen.Ctos -> Icons.Filled.Hub
    Screen.LiveIntel -> Icons.Filled.Public
    Screen.Analytics -> Icons.Filled.Analytics
    Screen.Settings -> Icons.Filled.Settings
    Screen.About -> Icons.Filled.Info
}
