/*
 * Holds edited engagement fields; clientId and both dates may be null.
 */
package net.alvorix.app.data.api

data class EngagementEdit(
    val clientId: Int?,
    val title: String,
    val scope: String,
    val rulesOfEngagement: String,
    val status: String,
    val startDate: String?,
    val endDate: String?,
)
