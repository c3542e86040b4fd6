package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Missing fields decode as zero and empty; total isn't tied to items.size.
 *
 * Generic over item type; total is never checked against items.size.
 */
@Serializable
data class Section<T>(
    val total: Int = 0,
    val items: List<T> = emptyList(),
)
