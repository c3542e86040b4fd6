package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/** Presence summary: active session count and team members. */
@Serializable
data class DashPresence(
    val activeSessionCount: Int = 0,
    val team: List<DashTeamMember> = emptyList(),
)
