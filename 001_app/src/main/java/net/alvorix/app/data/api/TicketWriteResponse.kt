package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/** Response to a ticket write, carrying the resulting ticket. */
@Serializable
data class TicketWriteResponse(
    val ok: Boolean = true,
    val id: Int? = null,
    val ticket: Ticket
)
