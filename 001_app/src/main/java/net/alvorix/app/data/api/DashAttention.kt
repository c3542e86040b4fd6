package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * A missing kind decodes as an empty string, and count as zero.
 */
@Serializable
data class DashAttention(
    val kind: String = "",
    val count: Int = 0,
)
