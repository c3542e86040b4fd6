package net.alvorix.app.desktop

import androidx.compose.runtime.Composable

/** The rail label and header title of each screen. */
internal val Screen.title: String
    get() = when (this) {
        Screen.Today -> "Today"
        Screen.Dashboard -> "Dashboard"
        Screen.Clients -> "Clients"
        Screen.ClientDetail -> "Client"
        Screen.Tickets -> "Tickets"
        Screen.TicketDetail -> "Ticket"
        Screen.Money -> "Money"
        Screen.Booking -> "Booking"
        Screen.Osint -> "OSINT"
        Screen.Ctos -> "CToS"
        Screen.LiveIntel -> "Live intel"
        Screen.Analytics -> "Analytics"
        Screen.Settings -> "Settings"
        Screen.About -> "About"
    }

// One composable per Screen value, shown by DesktopApp beside the rail.

@Composable
internal fun TodayScreen(session: Session) {
    ScreenHeader(Screen.Today.title)
}

@Composable
internal fun DashboardScreen(session: Session) {
    ScreenHeader(Screen.Dashboard.title)
}

@Composable
internal fun ClientsScreen(session: Session) {
    ScreenHeader(Screen.Clients.title)
}

@Composable
internal fun ClientDetailScreen(session: Session) {
    ScreenHeader(Screen.ClientDetail.title)
}

@Composable
internal fun TicketsScreen(session: Session) {
    ScreenHeader(Screen.Tickets.title)
}

@Composable
internal fun TicketDetailScreen(session: Session) {
    ScreenHeader(Screen.TicketDetail.title)
}

@Composable
internal fun MoneyScreen(session: Session) {
    ScreenHeader(Screen.Money.title)
}

@Composable
internal fun BookingScreen(session: Session) {
    ScreenHeader(Screen.Booking.title)
}

@Composable
internal fun OsintScreen(session: Session) {
    ScreenHeader(Screen.Osint.title)
}

@Composable
internal fun CtosScreen(session: Session) {
    ScreenHeader(Screen.Ctos.title)
}

@Composable
internal fun LiveIntelScreen(session: Session) {
    ScreenHeader(Screen.LiveIntel.title)
}

@Composable
internal fun AnalyticsScreen(session: Session) {
    ScreenHeader(Screen.Analytics.title)
}

@Composable
internal fun SettingsScreen(session: Session) {
    ScreenHeader(Screen.Settings.title)
}

@Composable
internal fun AboutScreen(session: Session) {
    ScreenHeader(Screen.About.title)
}
