package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when the payload omits any of these fields.
 *
 * Absent fields decode as zero or empty; pipelineValueCents is Long, beyond Int range.
 */
@Serializable
data class DashClients(
    val total: Int = 0,
    val byTier: Map<String, Int> = emptyMap(),
    val byStage: List<DashStageValue> = emptyList(),
    val pipelineValueCents: Long = 0,
)
