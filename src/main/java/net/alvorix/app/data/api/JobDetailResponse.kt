/*
 * Serializable wrapper around one required Job. When ok is missing from the input, it decodes as
 * true.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class JobDetailResponse(
    val ok: Boolean = true,
    val job: Job
)
