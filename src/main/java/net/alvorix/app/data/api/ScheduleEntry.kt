/*
 * Holds one schedule entry for kotlinx.serialization, with dates and times kept as strings.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Only id is required; missing keys decode to their defaults.
 */
@Serializable
data class ScheduleEntry(
    val id: Int,
    val userId: Int? = null,
    val entryType: String = "",
    val workDate: String = "",
    val startTime: String = "",
    val endTime: String = "",
    val notes: String = "",
    val createdAt: Long = 0,
    val updatedAt: Long = 0,
    val userName: String = ""
)
