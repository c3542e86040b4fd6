/*
 * Serializable status reply with a required job; ok and status fall back to defaults when absent.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class JobStatusResponse(
    val ok: Boolean = true,
    val status: String = "",
    val job: Job,
)
