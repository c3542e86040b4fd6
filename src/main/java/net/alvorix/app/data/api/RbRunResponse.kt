/*
 * Holds the result for one run; on decoding, absent keys default to ok true and everything else
 * null.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class RbRunResponse(
    val ok: Boolean = true,
    val message: String? = null,
    val id: Int? = null,
    val completed: Boolean? = null,
    val run: RbRun? = null,
)
