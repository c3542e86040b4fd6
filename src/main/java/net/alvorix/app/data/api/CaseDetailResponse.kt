/*
 * Deserializes a case detail payload: only case is required, and the other fields fall back to
 * their defaults when absent from the JSON.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class CaseDetailResponse(
    val ok: Boolean = true,
    val case: CaseItem,
    val client: Client? = null,
    val tickets: List<Ticket> = emptyList(),
    val activity: List<ActivityItem> = emptyList(),
)
