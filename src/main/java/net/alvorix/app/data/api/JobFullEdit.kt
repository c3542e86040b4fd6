/*
 * Groups all editable job fields in one immutable value; only clientId and caseId accept null.
 */
package net.alvorix.app.data.api

data class JobFullEdit(
    val title: String,
    val clientId: Int?,
    val caseId: Int?,
    val location: String,
    val workDate: String,
    val startTime: String,
    val endTime: String,
    val allDay: Boolean,
    val status: String,
    val notes: String,
    val assigneeIds: List<Int>
)
