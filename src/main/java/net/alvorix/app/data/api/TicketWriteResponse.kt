package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/** Response to a ticket write, carrying the resulting ticket. */
@Serializable
data class TicketWriteResponse(
    val ok: Boolean = true,
    val id: Int? = null,
    /**
     * Unlike the other fields, ticket has no default, so a payload without it fails to decode.
     *
     * Every ticket write (patch, note, create) answers with the updated ticket wrapped under a
     * "ticket" key.
     */
    val ticket: Ticket
)
