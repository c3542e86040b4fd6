/*
 * Describes the data sent to create a ticket as a serializable request, where only the title must
 * be given.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Priority falls back to Normal when omitted, and every other optional field defaults to null.
 */
@Serializable
data class TicketCreateRequest(
    val title: String,
    val notes: String? = null,
    val priority: String = "Normal",
    val clientId: Int? = null,
    val caseId: Int? = null,
    val assignedUserId: Int? = null,
    val category: String? = null,
    val status: String? = null,
    val dueDate: String? = null
)
