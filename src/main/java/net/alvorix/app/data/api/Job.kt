/*
 * Holds one job record decoded by kotlinx.serialization, carrying client and case details,
 * schedule fields, assignees and timestamps flat on a single object.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Only id has no default, so it is the one key the input must supply; any other missing key
 * decodes to its empty string, null, false, zero or empty list.
 */
@Serializable
data class Job(
    val id: Int,
    val title: String = "",
    val clientId: Int? = null,
    val caseId: Int? = null,
    val clientName: String? = null,
    val clientContactName: String? = null,
    val clientContactTitle: String? = null,
    val clientEmail: String? = null,
    val clientPhone: String? = null,
    val caseTitle: String? = null,
    val location: String = "",
    val workDate: String = "",
    val startTime: String = "",
    val endTime: String = "",
    val allDay: Boolean = false,
    val status: String = "",
    val notes: String = "",
    val assignees: List<JobAssignee> = emptyList(),
    val assigneeIds: List<Int> = emptyList(),
    val createdBy: Int? = null,
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
)
