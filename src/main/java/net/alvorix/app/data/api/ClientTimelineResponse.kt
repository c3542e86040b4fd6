/*
 * Models a decoded client timeline payload.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing keys still decode.
 */
@Serializable
data class ClientTimelineResponse(
    val ok: Boolean = true,
    val clientId: Int = 0,
    val timeline: List<TimelineEntry> = emptyList(),
    val total: Int = 0,
    val truncated: Boolean = false,
)
