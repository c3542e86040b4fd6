/*
 * Decoded pipeline response; absent fields take their defaults, so a missing ok reads as true.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PipelineResponse(
    val ok: Boolean = true,
    val stages: List<PipelineStage> = emptyList(),
    val totalClients: Int = 0,
)
