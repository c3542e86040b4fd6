package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Unlike the other fields, ticket has no default, so a payload without it fails to decode.
 */
@Serializable
data class TicketWriteResponse(
    val ok: Boolean = true,
    val id: Int? = null,
    val ticket: Ticket,
)
