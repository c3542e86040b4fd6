package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Decoding requires only id; any other missing field takes its default, so a missing closedDate
 * reads as an empty string while dueDate reads as null.
 *
 * Only id is required when decoding; any other field absent from the payload takes its default, so
 * a missing status reads as "Open".
 */
@Serializable
data class Ticket(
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
    val createdAt: Long = 0,
    val updatedAt: Long = 0,
    val caseId: Int? = null,
    val source: String = "Internal",
    val sourceRef: String? = null,
    val mergedIntoId: Int? = null,
    val clientName: String? = null,
    val caseTitle: String? = null
)
