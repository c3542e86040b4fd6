package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Only id and deviceName are required; omitted fields take these defaults.
 *
 * A device session known to the app. Only [id] and [deviceName] are required;
 * the other fields fall back to their defaults when missing.
 */
@Serializable
data class DeviceInfo(
    val id: Int,
    val deviceName: String,
    val createdAt: Long = 0,
    val lastSeenAt: Long = 0,
    val expiresAt: Long = 0,
    val revoked: Boolean = false,
    val revokedAt: Long? = null,
    val current: Boolean = false,
)
