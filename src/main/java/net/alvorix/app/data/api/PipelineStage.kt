/*
 * Serializable pipeline stage; stage is required, while count and clients default to zero and
 * empty.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PipelineStage(
    val stage: String,
    val count: Int = 0,
    val clients: List<Client> = emptyList(),
)
