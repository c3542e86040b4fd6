/*
 * Serializable model of a paged case list; every field has a default, so absent keys still decode.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class CaseListResponse(
    val ok: Boolean = true,
    val total: Int = 0,
    val limit: Int = 0,
    val offset: Int = 0,
    val cases: List<CaseItem> = emptyList()
)
