package net.alvorix.app.desktop

import androidx.compose.runtime.Composable

@Composable
internal fun OsintScreen(session: Session) {
    ScreenHeader(Screen.Osint.title)
}

@Composable
internal fun CtosScreen(session: Session) {
    ScreenHeader(Screen.Ctos.title)
}
