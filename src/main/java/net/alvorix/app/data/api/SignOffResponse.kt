/*
 * Holds a sign-off reply with ticket state and an optional SignOff, decoded through
 * kotlinx.serialization.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a reply that lacks any of these keys still decodes.
 */
@Serializable
data class SignOffResponse(
    val ok: Boolean = true,
    val message: String? = null,
    val ticketId: Int = 0,
    val ticketStatus: String = "",
    val completedWithSignOff: Boolean = false,
    val signOff: SignOff? = null,
)
