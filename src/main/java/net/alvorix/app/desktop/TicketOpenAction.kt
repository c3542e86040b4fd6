package net.alvorix.app.desktop

import net.alvorix.app.data.api.Ticket

/** Selects the ticket and opens its detail screen. */
private class TicketOpenAction(
    private val session: Session,
    private val ticket: Ticket
) : () -> Unit {
    override fun invoke() {
        // The id is set first, so it is already in place when go() shows TicketDetail.
        session.selectedTicketId = ticket.id
        session.go(Screen.TicketDetail)
    }
}

/** The click action of a ticket card: select the ticket and open its detail. */
internal fun ticketClickAction(session: Session, ticket: Ticket): () -> Unit = TicketOpenAction(session, ticket)
