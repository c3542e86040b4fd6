package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Only id is required when decoding; any other field missing from the JSON takes the default shown
 * here.
 *
 * Only id is required when decoding; every other field falls back to its default when the key is
 * missing.
 */
@Serializable
data class CaseItem(
    val id: Int,
    val clientId: Int? = null,
    val assignedUserId: Int? = null,
    val title: String = "",
    val status: String = "Open",
    val priority: String = "Normal",
    val category: String = "",
    val dueDate: String? = null,
    val openedDate: String = "",
    val closedDate: String = "",
    val notes: String = "",
    val adMaterial: Boolean = false,
    val archivedAt: Long? = null,
    val archivedBy: Int? = null,
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
    val clientName: String? = null,
    val ticketCount: Int = 0,
)
