/*
 * Maps each Screen to the text used as its rail label and header title. The when has no else
 * branch, so a new Screen value without a title here stops compilation.
 */
package net.alvorix.app.desktop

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
