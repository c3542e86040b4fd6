/*
 * Describes an engagement record, decoded from and encoded to serialized data through
 * kotlinx.serialization, with its report state and nested findings.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Only id is required when decoding; any other absent field takes its default, such as status
 * "Planned", false flags, zero timestamps and no findings.
 */
@Serializable
data class Engagement(
    val id: Int,
    val clientId: Int? = null,
    val title: String = "",
    val scope: String = "",
    val rulesOfEngagement: String = "",
    val status: String = "Planned",
    val startDate: String? = null,
    val endDate: String? = null,
    val reportPublished: Boolean = false,
    val reportGeneratedAt: Long? = null,
    val hasSignedAuthorization: Boolean = false,
    val createdAt: Long = 0,
    val updatedAt: Long = 0,
    val findings: List<EngFinding> = emptyList(),
)
