/*
 * Serializable case-status reply; case has no default, so decoding requires that key.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class CaseStatusResponse(
    val ok: Boolean = true,
    val status: String = "",
    val case: CaseItem
)
