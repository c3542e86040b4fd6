package net.alvorix.app.desktop

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import net.alvorix.app.config.AppConfig
import net.alvorix.app.data.DesktopStore
import net.alvorix.app.data.DesktopUpdateCheck
import net.alvorix.app.data.api.HttpTransport
import net.alvorix.app.data.api.MeResponse
import net.alvorix.app.data.api.OkHttpTransport
import net.alvorix.app.data.api.SentinelApi

/** Shared, observable app state: signed-in user, navigation and selections. */
class Session(
    val store: DesktopStore,
    transport: HttpTransport = OkHttpTransport(AppConfig.api.baseUrl),
) {
    val api = SentinelApi(AppConfig.api, transport).also {
        // A stored, unexpired token signs this install straight in; a 401 on any signed-in call
        // signs it out.
        it.deviceToken = store.deviceToken
        it.onSignedOut = { signOutLocal() }
    }

    /** The shell shows the sign-in gate while false; sign-in sets it, signOutLocal clears it. */
    var signedIn by mutableStateOf(api.deviceToken != null)

    var me: MeResponse? by mutableStateOf(null)
    /**
     * Changed only through go, back and signOutLocal, which keep backStack consistent with it.
     */
    var screen: Screen by mutableStateOf(Screen.Today); private set
    /**
     * A plain list, not observed, so only changes to screen trigger recomposition.
     */
    private val backStack = mutableListOf<Screen>()

    /** Cross-screen selection. */
    var selectedClientId by mutableStateOf<Int?>(null)
    var selectedTicketId by mutableStateOf<Int?>(null)
    /** A transient banner message. */
    var notice by mutableStateOf<String?>(null)

    /** Event counter used to trigger re-polling. */
    var pollEvents by mutableStateOf(0)

    /** Self-update: the newer release found, if any, and whether the user dismissed it. */
    var update by mutableStateOf<DesktopUpdateCheck.Result?>(null)
    var updateDismissed by mutableStateOf(false)

    fun go(s: Screen) {
        // Going to the current screen pushes nothing, so back never returns to the same screen.
        if (s != screen) { backStack.add(screen); screen = s }
    }

    fun back() {
        // An empty back stack falls back to Today instead of throwing.
        screen = if (backStack.isNotEmpty()) backStack.removeAt(backStack.lastIndex) else Screen.Today
    }

    /**
     * Clears the token, stored data and navigation; the selections and update state are left as
     * they are.
     */
    fun signOutLocal() {
        api.deviceToken = null
        signedIn = false
        store.clearAll()
        me = null
        screen = Screen.Today
        backStack.clear()
    }
}
