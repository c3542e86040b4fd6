/*
 * Renders the Today, Dashboard, Money and Booking screens. Each one loads its data through
 * rememberScreenLoad keyed on the session, then shows the header and any load error. It stops
 * there until a value arrives, and only then builds its cards inside ScreenList. ScreenList passes
 * a single LazyListState to both the lazy column and its scrollbar, so the bar follows the list as
 * it scrolls.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.alvorix.app.data.api.bookingAdmin
import net.alvorix.app.data.api.invoices
import net.alvorix.app.ui.PayloadLogic
import net.alvorix.app.ui.ServerDataLogic

@Composable
internal fun TodayScreen(session: Session) {
    // Kept across recompositions and written only inside the load lambda below, so it is already
    // set by the time the list first renders.
    val wys = remember { mutableStateOf<ServerDataLogic.WysAudio?>(null) }
    val today = rememberScreenLoad(session) {
        // The briefing's player follows the dashboard's while-you-slept audio; without it the
        // briefing shows its text only. It is read first, so the list never shows the standalone
        // player only to swap it for the briefing's.
        wys.value = runCatching { ServerDataLogic.parseWys(session.api.dashboard().whileYouSlept)?.audio }.getOrNull()
        session.api.today()
    }

    ScreenHeader(Screen.Today.title)
    LoadError(today)
    // While loading or after a failure, the screen stops here and shows only the header and any
    // error.
    val t = today.value ?: return
    val followUps = t.followUps.items
    val newTickets = t.newTickets.items
    val overdueCases = t.overdueCases.items
    val alerts = t.signinAlerts.items
    ScreenList {
        item { TodayStatBandItem(t) }
        item { TodayBriefingItem(t, wys, session) }
        // The player stands on its own while the briefing card has none.
        if (wys.value?.available != true) item { TodayStandaloneItem(session) }
        if (followUps.isNotEmpty()) {
            item(content = FollowUpsSectionLabel)
            // TodayClientItem(followUps) yields a lambda that is then invoked with the item scope
            // and the row index.
            items(followUps.size) { TodayClientItem(followUps)(this, it) }
        }
        if (newTickets.isNotEmpty()) {
            item(content = NewTicketsItemLabel)
            items(newTickets.size) {
                val tk = newTickets[it]
                SentinelCard(Modifier.fillMaxWidth(), onClick = ticketClickAction(session, tk)) { TicketRowItem(tk) }
            }
        }
        if (overdueCases.isNotEmpty()) {
            item { OverdueCasesHeader() }
            items(overdueCases.size) { SentinelCard(Modifier.fillMaxWidth()) { CaseItemContent(overdueCases[it])(this) } }
        }
        if (alerts.isNotEmpty()) {
            item(content = SignInAlertsSectionLabel)
            items(alerts.size) { TodayAlertItem(alerts)(this, it) }
        }
        // The summary text appears only when all four sections are empty.
        if (followUps.isEmpty() && newTickets.isEmpty() && overdueCases.isEmpty() && alerts.isEmpty()) {
            item(content = NothingUrgentSummaryText)
        }
    }
}

@Composable
internal fun DashboardScreen(session: Session) {
    val dashboard = rememberScreenLoad(session) { session.api.dashboard() }

    ScreenHeader(Screen.Dashboard.title)
    LoadError(dashboard)
    val d = dashboard.value ?: return
    ScreenList {
        item { DashboardStatItem(d) }
        item { NeedsAttentionLabel() }
        item { DashboardAttentionItem(d) }
        // Each of the four optional sections adds a list item only when its field is non-null.
        d.tickets?.let { item { DashboardTicketsItem(it).invoke() } }
        d.clients?.let { item { DashboardClientsItem(it).invoke() } }
        d.cases?.let { item { DashboardCasesItem(it) } }
        d.invoices?.let { item { DashboardInvoicesItem(it) } }
    }
}

@Composable
internal fun MoneyScreen(session: Session) {
    val invoices = rememberScreenLoad(session) { PayloadLogic.arr(session.api.invoices(), "invoices") }

    ScreenHeader(Screen.Money.title)
    LoadError(invoices)
    val list = invoices.value ?: return
    ScreenList {
        // For an empty list, items(0) adds nothing, so the placeholder card is the only entry.
        if (list.isEmpty()) item { SentinelCard(Modifier.fillMaxWidth()) { NoInvoicesContent() } }
        items(list.size) { MoneyScreenItem(list, it) }
    }
}

@Composable
internal fun BookingScreen(session: Session) {
    val admin = rememberScreenLoad(session) { session.api.bookingAdmin() }

    ScreenHeader(Screen.Booking.title)
    LoadError(admin)
    val b = admin.value ?: return
    val bookings = PayloadLogic.arr(b, "bookings")
    val services = PayloadLogic.arr(b, "services")
    // Slots grouped under their weekday, in the order the server lists them.
    val days = PayloadLogic.arr(b, "availability").groupBy { PayloadLogic.str(it, "weekdayLabel") }
    ScreenList {
        item { SectionLabel("Bookings") }
        items(bookings.size) { SentinelCard(Modifier.fillMaxWidth()) { BookingCardContent(bookings[it]) } }
        item { SectionLabel("Services") }
        items(services.size) { SentinelCard(Modifier.fillMaxWidth()) { ServiceCardContent(services[it]) } }
        item { SectionLabel("Availability") }
        // All availability sits in one card item, so its slots are composed together rather than
        // lazily one by one.
        item {
            SentinelCard(Modifier.fillMaxWidth()) {
                for ((day, slots) in days) {
                    BookingWeekday(day)
                    for (slot in slots) BookingSlot(slot)
                }
            }
        }
    }
}

/** A screen's lazy list of cards with the scrollbar at its right edge. */
@Composable
internal fun ScreenList(content: LazyListScope.() -> Unit) {
    val state = rememberLazyListState()
    Box(Modifier.fillMaxWidth()) {
        // The 14.dp end padding keeps the cards clear of the scrollbar, which is aligned to the
        // right edge.
        LazyColumn(Modifier.padding(end = 14.dp), state, verticalArrangement = Arrangement.spacedBy(8.dp), content = content)
        LazyScrollbar(state, Modifier.align(Alignment.CenterEnd).fillMaxHeight())
    }
}
