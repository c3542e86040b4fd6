package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when the JSON omits priority or count.
 *
 * Defaults let a payload that omits either key decode instead of failing.
 */
@Serializable
data class DashPriorityCount(
    val priority: String = "",
    val count: Int = 0,
)
