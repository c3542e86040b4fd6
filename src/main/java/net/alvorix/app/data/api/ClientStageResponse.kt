/*
 * Holds a decoded stage reply carrying one required client.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Missing ok or stage decode to defaults; missing client fails.
 */
@Serializable
data class ClientStageResponse(
    val ok: Boolean = true,
    val stage: String = "",
    val client: Client,
)
