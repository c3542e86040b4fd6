package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Defaults let fields missing from the payload decode as empty or zero.
 *
 * Missing keys decode to defaults, so a zero daysLeft cannot be told apart from an absent one.
 */
@Serializable
data class AssetRenewal(
    val field: String = "",
    val date: String = "",
    val daysLeft: Int = 0,
    val bucket: String = "",
    val state: String = "",
)
