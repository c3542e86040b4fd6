/*
 * Carries a calendar sync status decoded by kotlinx.serialization.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a key missing from the payload decodes to it, and the timestamps
 * become null.
 */
@Serializable
data class CalendarSyncResponse(
    val ok: Boolean = true,
    val enabled: Boolean = false,
    val calendarId: String = "",
    val prepared: Boolean = false,
    val live: Boolean = false,
    val helperLastSeen: Long? = null,
    val lastRunMs: Long? = null,
    val lastSummary: String = "",
    val note: String = "",
)
