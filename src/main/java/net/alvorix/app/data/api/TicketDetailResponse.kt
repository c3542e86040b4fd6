package net.alvorix.app.data.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

// --- Ticket detail -------------------------------------------------------

/**
 * Only ticket is required; any other absent key decodes to its default here.
 */
@Serializable
data class TicketDetailResponse(
    val ok: Boolean = true,
    val ticket: Ticket,
    val client: Client? = null,
    val case: CaseItem? = null,
    val activity: List<ActivityItem> = emptyList(),
    // Photo-timeline rows kept as raw JSON objects; their contents aren't
    // interpreted here.
    val photoTimeline: List<JsonObject> = emptyList(),
)
