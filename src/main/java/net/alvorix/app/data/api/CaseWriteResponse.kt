/*
 * Decoded reply; only case is required, and a missing ok defaults to true.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class CaseWriteResponse(
    val ok: Boolean = true,
    val id: Int? = null,
    val message: String? = null,
    val case: CaseItem,
)
