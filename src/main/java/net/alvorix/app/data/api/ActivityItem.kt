package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Only id is required; absent fields decode to their defaults.
 *
 * Only id is required; the other fields take defaults when absent from the input.
 */
@Serializable
data class ActivityItem(
    val id: Int,
    val actorId: Int? = null,
    val action: String = "",
    val entityType: String = "",
    val entityId: Int? = null,
    val detail: String? = null,
    val createdAt: Long = 0,
)
