package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/** Missing fields decode as ok = true and an empty procedure list. */
@Serializable
data class RbProceduresResponse(
    val ok: Boolean = true,
    val procedures: List<RbProcedure> = emptyList(),
)
