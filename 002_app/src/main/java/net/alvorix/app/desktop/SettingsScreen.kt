package net.alvorix.app.desktop

import androidx.compose.runtime.Composable

@Composable
internal fun SettingsScreen(session: Session) {
    ScreenHeader(Screen.Settings.title)
}
