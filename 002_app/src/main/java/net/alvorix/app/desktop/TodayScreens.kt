package net.alvorix.app.desktop

import androidx.compose.runtime.Composable

@Composable
internal fun TodayScreen(session: Session) {
    ScreenHeader(Screen.Today.title)
}

@Composable
internal fun DashboardScreen(session: Session) {
    ScreenHeader(Screen.Dashboard.title)
}

@Composable
internal fun MoneyScreen(session: Session) {
    ScreenHeader(Screen.Money.title)
}

@Composable
internal fun BookingScreen(session: Session) {
    ScreenHeader(Screen.Booking.title)
}
