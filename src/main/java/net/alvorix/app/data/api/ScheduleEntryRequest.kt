/*
 * Carries one user's schedule entry; an omitted id stays null, and omitted times and notes stay
 * empty.
 */
package net.alvorix.app.data.api

data class ScheduleEntryRequest(
    val id: Int? = null,
    val userId: Int,
    val entryType: String,
    val workDate: String,
    val startTime: String = "",
    val endTime: String = "",
    val notes: String = "",
)
