/*
 * Holds one ticket message for kotlinx.serialization, where only id is required and any other
 * absent field decodes to its default.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PortalMessage(
    val id: Int,
    val ticketId: Int = 0,
    val clientId: Int? = null,
    val senderKind: String = "",
    val senderUserId: Int? = null,
    val senderName: String = "",
    val body: String = "",
    val createdAt: Long = 0L,
    val readByStaffAt: Long? = null,
    val readByClientAt: Long? = null,
)
