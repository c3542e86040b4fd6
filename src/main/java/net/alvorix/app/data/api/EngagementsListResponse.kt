package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/** Missing fields decode as ok = true and an empty engagement list. */
@Serializable
data class EngagementsListResponse(
    val ok: Boolean = true,
    val engagements: List<Engagement> = emptyList(),
)
