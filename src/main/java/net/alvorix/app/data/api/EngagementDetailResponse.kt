/*
 * Wraps one engagement from the API; ok defaults to true when absent.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class EngagementDetailResponse(
    val ok: Boolean = true,
    val engagement: Engagement,
)
