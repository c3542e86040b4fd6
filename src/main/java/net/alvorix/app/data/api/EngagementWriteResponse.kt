package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/** Wraps `{ ok, id?, message?, engagement }` as returned by the engagement write endpoints. */
@Serializable
data class EngagementWriteResponse(
    val ok: Boolean = true,
    val id: Int? = null,
    val message: String? = null,
    val engagement: Engagement,
)
