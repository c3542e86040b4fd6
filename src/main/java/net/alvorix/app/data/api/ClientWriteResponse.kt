package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/** Result of a client write, carrying the resulting client. */
@Serializable
data class ClientWriteResponse(
    val ok: Boolean = true,
    val id: Int? = null,
    val message: String? = null,
    val client: Client,
)
