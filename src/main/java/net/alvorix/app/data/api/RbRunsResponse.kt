/*
 * Holds a batch of runs; an absent runs key decodes as an empty list, not null.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class RbRunsResponse(
    val ok: Boolean = true,
    val runs: List<RbRun> = emptyList(),
    val run: RbRun? = null,
)
