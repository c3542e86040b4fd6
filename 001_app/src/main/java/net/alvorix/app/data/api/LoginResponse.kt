package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a response missing any key still decodes.
 */
@Serializable
data class LoginResponse(
  val ok: Boolean = false,
  val deviceToken: String? = null,
  val expiresAt: Long? = null,
  val user: User? = null,
  val device: DeviceInfo? = null,
  val totpRequired: Boolean = false,
  val challenge: String? = null,
  val challengeExpiresAt: Long? = null,
  val message: String? = null,
)
