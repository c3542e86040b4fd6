package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Schedule payload from the backend. Every field has a default, so missing keys
 * still decode.
 */
@Serializable
data class ScheduleResponse(
    val ok: Boolean = true,
    val scope: String = "",
    val jobs: List<Job> = emptyList(),
    val employees: List<User> = emptyList(),
    val entries: List<ScheduleEntry> = emptyList(),
    val range: ScheduleRange? = null
)
