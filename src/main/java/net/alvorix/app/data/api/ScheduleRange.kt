/*
 * Serializable date bounds for a schedule; either end is null when omitted.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ScheduleRange(
    val startDate: String? = null,
    val endDate: String? = null,
)
