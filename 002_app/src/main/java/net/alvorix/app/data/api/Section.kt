package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Generic over item type; total is never checked against items.size.
 */
@Serializable
data class Section<T>(
    val total: Int = 0,
    val items: List<T> = emptyList()
)
