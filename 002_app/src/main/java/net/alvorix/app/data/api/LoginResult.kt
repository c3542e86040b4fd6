package net.alvorix.app.data.api

/**
 * The outcome of a login attempt.
 */
sealed interface LoginResult {
    /** Authenticated — `token` is the device token. */
    data class Success(val token: String, val displayName: String?, val role: String?) : LoginResult

    /**
     * User has TOTP enabled and must complete a 2FA challenge before
     * the server returns a deviceToken.
     */
    data class TotpRequired(val challenge: String) : LoginResult

    /** Any failure, with a message describing it. */
    data class Failed(val message: String) : LoginResult
}
