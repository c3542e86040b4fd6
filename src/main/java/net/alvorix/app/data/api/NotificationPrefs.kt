package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Notification opt-ins; every flag defaults to off.
 *
 * Every flag defaults to false, so fields missing from decoded JSON read as off.
 */
@Serializable
data class NotificationPrefs(
    val ticketUpdates: Boolean = false,
    val invoiceEvents: Boolean = false,
    val monitoringAlerts: Boolean = false,
    val digest: Boolean = false,
)
