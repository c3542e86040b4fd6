package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * A missing kind decodes as an empty string, and count as zero.
 *
 * An absent kind decodes as an empty string and an absent count as 0.
 */
@Serializable
data class DashAttention(
    val kind: String = "",
    val count: Int = 0,
)
