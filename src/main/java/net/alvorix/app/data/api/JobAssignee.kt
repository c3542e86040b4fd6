/*
 * Serializable assignee record. When displayName or role are missing from the input, they decode
 * as empty strings.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class JobAssignee(
    val id: Int,
    val displayName: String = "",
    val role: String = ""
)
