package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Only client lacks a default, so a payload without it fails decoding.
 *
 * client has no default, so a body lacking it fails to decode.
 */
@Serializable
data class ClientTierResponse(
    val ok: Boolean = true,
    val tierState: String = "",
    val client: Client,
)
