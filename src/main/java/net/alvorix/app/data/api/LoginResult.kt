package net.alvorix.app.data.api

/** Outcome of a password login. */
sealed interface LoginResult {
    /** The account requires a TOTP code to finish sign-in. */
    data class TotpRequired(val challenge: String) : LoginResult

    /**
     * Token is always set; display name and role may be null.
     */
    data class Success(
        /** Authenticated — `token` is the device token. */
        val token: String,
        val displayName: String?,
        val role: String?,
    ) : LoginResult

    /** Any failure, with a message describing it. */
    data class Failed(val message: String) : LoginResult
}
