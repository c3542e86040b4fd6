package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Omitted keys decode to defaults; a Long valueCents holds amounts beyond Int range.
 *
 * valueCents is a Long because an Int caps at 2,147,483,647 cents. Absent keys take their
 * defaults.
 */
@Serializable
data class DashStageValue(
    val stage: String = "",
    val count: Int = 0,
    val valueCents: Long = 0L,
    val valuedCount: Int = 0,
)
