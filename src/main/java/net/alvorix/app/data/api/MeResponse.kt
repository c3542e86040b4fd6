package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Only user is required in the JSON; any absent access flag decodes as false.
 *
 * Only user lacks a default, so decoding needs it present; absent access flags decode as false.
 */
@Serializable
data class MeResponse(
    val ok: Boolean = true,
    val user: User,
    val serverTime: Long = 0,
    val device: DeviceInfo? = null,
    val lawAccess: Boolean = false,
    val newsAccess: Boolean = false,
    val osintAccess: Boolean = false,
    val breachAccess: Boolean = false,
    val threatAccess: Boolean = false,
    val reviewsAccess: Boolean = false,
    val taxAccess: Boolean = false,
    val taxOnly: Boolean = false,
    val portal: Boolean = false
)
