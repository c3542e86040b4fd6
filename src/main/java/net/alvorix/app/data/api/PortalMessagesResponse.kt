package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

// ── Messages ──

@Serializable
data class PortalMessagesResponse(
    val ok: Boolean = true,
    val ticketId: Int = 0,
    val clientId: Int? = null,
    val messages: List<PortalMessage> = emptyList(),
    val unreadForStaff: Int = 0,
    val unreadForClient: Int = 0,
)
