package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Defaults let JSON that omits any field still decode, as zero or empty.
 *
 * Every field has a default, so a payload that omits any of them still decodes, as zero or empty.
 */
@Serializable
data class DashAssets(
    val total: Int = 0,
    val byStatus: List<DashStatusCount> = emptyList(),
    val byScope: Map<String, Int> = emptyMap(),
)
