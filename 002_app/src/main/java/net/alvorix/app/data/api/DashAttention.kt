package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * An absent kind decodes as an empty string and an absent count as 0.
 */
@Serializable
data class DashAttention(
    val kind: String = "",
    val count: Int = 0,
)
