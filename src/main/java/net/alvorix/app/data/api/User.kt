package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from decoded JSON; the shown defaults then apply.
 *
 * Decoding needs id, displayName and role; any other field missing from the input takes the
 * default shown here.
 */
@Serializable
data class User(
    val id: Int,
    val displayName: String,
    val role: String,
    val structureRole: String? = null,
    val portalLang: String = "en",
    val clientId: Int? = null,
    val jobTitle: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val active: Boolean = true,
    val createdAt: Long = 0L,
    val mustReset: Boolean = false,
    // TOTP two-factor enrollment state.
    val totpEnrolled: Boolean = false,
    val totpEnrollmentRequired: Boolean = false,
    val ownerBadge: Boolean = false,
    val adminBadge: Boolean = false,
    val verifiedBadge: Boolean = false,
    val devBadge: Boolean = false,
) {
    /**
     * An empty companion still allows extensions declared on User.Companion.
     */
    companion object
}
