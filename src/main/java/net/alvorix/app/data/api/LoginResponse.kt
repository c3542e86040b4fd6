package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a response missing any key still decodes.
 *
 * Every field has a default, so a response missing any key still decodes, and a missing `ok` reads
 * as false.
 */
@Serializable
data class LoginResponse(
  val ok: Boolean = false,
  val deviceToken: String? = null,
  val expiresAt: Long? = null,
  val user: User? = null,
  val device: DeviceInfo? = null,
  /**
   * When `true`, the user has TOTP enabled and must complete a 2FA
   * challenge to receive a `deviceToken`.
   */
  val totpRequired: Boolean = false,
  /** Challenge returned alongside `totpRequired = true`. */
  val challenge: String? = null,
  /** Expiry of the challenge. */
  val challengeExpiresAt: Long? = null,
  val message: String? = null,
)
