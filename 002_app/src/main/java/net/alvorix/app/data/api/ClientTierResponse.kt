package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * client has no default, so a body lacking it fails to decode.
 */
@Serializable
data class ClientTierResponse(
    val ok: Boolean = true,
    val tierState: String = "",
    val client: Client,
)
