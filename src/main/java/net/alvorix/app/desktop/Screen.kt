/*
 * Declares a closed set of fourteen screen constants, so a `when` over them can be exhaustive.
 */
package net.alvorix.app.desktop

// =====================================================================
//  NAVIGATION MODEL
// =====================================================================

enum class Screen {
    /**
     * Declaration order fixes each ordinal and the order of `entries`.
     */
    Today, Dashboard, Clients, ClientDetail, Tickets, TicketDetail, Money, Booking,
    Osint, Ctos, LiveIntel, Analytics, Settings, About
}
