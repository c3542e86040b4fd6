package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing JSON keys decode as empty.
 *
 * Every field has a default, so absent JSON keys decode as zero or empty.
 */
@Serializable
data class AssetRenewals(
    val total: Int = 0,
    val within30: RenewalBucket = RenewalBucket(),
    val within60: RenewalBucket = RenewalBucket(),
    val within90: RenewalBucket = RenewalBucket(),
    val items: List<AssetItem> = emptyList(),
)
