package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Absent JSON fields decode as zero counts or an empty stage list.
 *
 * Every field has a default, so a payload omitting any still decodes.
 */
@Serializable data class DashCases(
    val total: Int = 0,
    val byStage: List<DashStatusCount> = emptyList(),
    val overdue: Int = 0,
    val unassigned: Int = 0,
)
