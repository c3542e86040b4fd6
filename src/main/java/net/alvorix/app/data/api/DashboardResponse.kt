package net.alvorix.app.data.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

// ─── Dashboard ──────────────────────────────────────────────

/** Dashboard payload; every section is optional and defaults to empty. */
@Serializable
data class DashboardResponse(
    val ok: Boolean = true,
    val today: String = "",
    val tickets: DashTickets? = null,
    val cases: DashCases? = null,
    val clients: DashClients? = null,
    val invoices: DashInvoices? = null,
    val assets: DashAssets? = null,
    val presence: DashPresence? = null,
    val attention: List<DashAttention> = emptyList(),
    val recentActivity: List<ActivityItem> = emptyList(),
    val canWrite: DashCanWrite = DashCanWrite(),
    /** Kept as a raw JSON object. */
    val whileYouSlept: JsonObject? = null,
)
