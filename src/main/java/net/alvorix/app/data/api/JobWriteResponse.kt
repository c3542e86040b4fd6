package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/** Server write envelope. */
@Serializable
data class JobWriteResponse(
    val ok: Boolean = true,
    val id: Int? = null,
    val job: Job,
)
