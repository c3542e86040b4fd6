package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Only id is required; missing fields decode to these defaults.
 *
 * Only id is required; any other key missing from the JSON decodes to its default.
 */
@Serializable
data class InvoiceLite(
    val id: Int,
    val invoiceNumber: String = "",
    val clientId: Int? = null,
    val status: String = "",
    val issueDate: String = "",
    val dueDate: String = "",
    val totalCents: Long = 0,
    val overdue: Boolean = false,
)
