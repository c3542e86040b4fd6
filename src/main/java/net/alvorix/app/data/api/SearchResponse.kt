/*
 * Search reply holding results grouped under string keys; every field has a default.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class SearchResponse(
    val ok: Boolean = true,
    val q: String = "",
    val groups: Map<String, List<SearchResultItem>> = emptyMap(),
)
