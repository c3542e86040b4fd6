package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/** Ticket patch; fields left at their null default are omitted unless defaults are encoded. */
@Serializable
internal data class TicketPatchWire(
    val status: String? = null,
    val priority: String? = null,
    val assignedUserId: Int? = null,
    val adMaterial: Boolean? = null
)
