/*
 * Pairs an active session count with team members; defaults are zero and empty.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DashPresence(
    val activeSessionCount: Int = 0,
    val team: List<DashTeamMember> = emptyList(),
)
