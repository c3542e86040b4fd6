package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

// ── Response ──────────────────────────────────────────────────────────────────

/**
 * Every field has a default, so a payload missing any key still decodes; platformDigest alone
 * defaults to null rather than an empty value.
 */
@Serializable
data class TodayResponse(
    val ok: Boolean = true,
    val today: String = "",
    val followUps: Section<Client> = Section(),
    val tierA: Section<Client> = Section(),
    val newTickets: Section<Ticket> = Section(),
    val overdueCases: Section<CaseItem> = Section(),
    val signinAlerts: Section<SignInAlert> = Section(),
    val money: TodayMoney = TodayMoney(),
    val dueThisWeek: DueThisWeek = DueThisWeek(),
    val websiteTickets: Section<Ticket> = Section(),
    val briefing: String = "",
    val assetsFlagged: Section<AssetItem> = Section(),
    val assetRenewals: AssetRenewals = AssetRenewals(),
    val planRenewals: PlanRenewals = PlanRenewals(),
    val platformDigest: PlatformDigest? = null,
)
