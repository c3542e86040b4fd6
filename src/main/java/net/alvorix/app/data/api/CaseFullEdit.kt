/*
 * Plain unserialized holder of a case's editable fields, where client, assignee and due date may
 * be null.
 */
package net.alvorix.app.data.api

data class CaseFullEdit(
    val clientId: Int?,
    val assignedUserId: Int?,
    val title: String,
    val status: String,
    val priority: String,
    val category: String,
    val dueDate: String?,
    val notes: String,
    val adMaterial: Boolean
)
