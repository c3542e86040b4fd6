package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Login body; all three fields are required and serialized under these names.
 *
 * No defaults, so every field is always encoded and required when decoding.
 */
@Serializable
data class LoginRequest(
    val displayName: String,
    val passphrase: String,
    val deviceName: String,
)
