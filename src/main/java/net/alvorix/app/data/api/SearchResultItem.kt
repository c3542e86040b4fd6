/*
 * One search hit: id is required, while the text fields default to empty.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class SearchResultItem(
    val id: Int,
    val title: String = "",
    val subtitle: String = "",
    val type: String = "",
    val snippet: String = "",
)
