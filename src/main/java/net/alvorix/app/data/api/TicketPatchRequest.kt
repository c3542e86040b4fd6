/*
 * Serializable body of five optional fields, each defaulting to null so callers may omit any.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class TicketPatchRequest(
    val status: String? = null,
    val priority: String? = null,
    val assignedUserId: Int? = null,
    val adMaterial: Boolean? = null,
    val assignToMe: Boolean? = null
)
