package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when a field is absent from the payload.
 *
 * Missing fields decode as zero counts and empty breakdown lists.
 */
@Serializable
data class DashTickets(
    val openTotal: Int = 0,
    val byPriority: List<DashPriorityCount> = emptyList(),
    val byStatus: List<DashStatusCount> = emptyList(),
    val unassigned: Int = 0,
)
