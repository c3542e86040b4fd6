package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/** A missing "ok" reads true, but a missing procedure fails decoding. */
@Serializable
data class RbProcedureSetResponse(
    val ok: Boolean = true,
    val procedure: RbProcedure,
)
