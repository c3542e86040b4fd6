package net.alvorix.app.desktop

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import net.alvorix.app.config.AppConfig
import net.alvorix.app.data.DesktopStore
import net.alvorix.app.data.api.MeResponse
import net.alvorix.app.data.api.OkHttpTransport
import net.alvorix.app.data.api.SentinelApi

/** Shared, observable app state: signed-in user, navigation and selections. */
class Session(val store: DesktopStore) {
    val api: SentinelApi = SentinelApi(AppConfig.api, OkHttpTransport(AppConfig.api.baseUrl))
    var me by mutableStateOf<MeResponse?>(null)
    var screen by mutableStateOf(Screen.Today)
    /**
     * A plain list, not observed, so only changes to screen trigger recomposition.
     */
    var backStack = mutableListOf<Screen>()
    var selectedClientId by mutableStateOf<Int?>(null)
    var selectedTicketId by mutableStateOf<Int?>(null)
    var notice by mutableStateOf<String?>(null)
    var pollEvents by mutableStateOf(0)

    /**
     * Re-selecting the current screen pushes nothing, so the stack holds no adjacent duplicates.
     */
    fun go(s: Screen) { if (s != screen) { backStack.add(screen); screen = s } }
    /**
     * With nothing to pop, back lands on Today.
     */
    fun back() { screen = if (backStack.isNotEmpty()) backStack.removeAt(backStack.lastIndex) else Screen.Today }

    fun signOutLocal() {
        // Drops the device token and local data, then resets navigation so the next user starts on
        // Today with an empty history.
        api.setDeviceToken(null); store.clearAll(); me = null; screen = Screen.Today; backStack.clear()
    }
}
