package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when the JSON omits priority or count.
 */
@Serializable
data class DashPriorityCount(
    val priority: String = "",
    val count: Int = 0,
)
