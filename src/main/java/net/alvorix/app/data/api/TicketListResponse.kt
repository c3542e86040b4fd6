package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Defaults let absent JSON keys decode; a missing ok reads as true.
 *
 * Every field has a default, so fields missing from the payload decode to these values.
 */
@Serializable
data class TicketListResponse(
    val ok: Boolean = true,
    val total: Int = 0,
    val limit: Int = 0,
    val offset: Int = 0,
    val tickets: List<Ticket> = emptyList()
)
