/*
 * Plain value holder for a full ticket edit, where the assignee, due date, client and case may be
 * null.
 */
package net.alvorix.app.data.api

data class TicketFullEdit(
    val title: String,
    val status: String,
    val priority: String,
    val assignedUserId: Int?,
    val category: String,
    val dueDate: String?,
    val clientId: Int?,
    val caseId: Int?,
    val adMaterial: Boolean,
    val notes: String,
)
