package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Defaults let absent keys decode, so a zero lastExpiresAt may mean missing.
 *
 * Defaults make every field optional, so a payload lacking any still decodes as zero or empty.
 */
@Serializable
data class DashTeamMember(
    val id: Int = 0,
    val displayName: String = "",
    val role: String = "",
    val sessions: Int = 0,
    val lastExpiresAt: Long = 0,
)
