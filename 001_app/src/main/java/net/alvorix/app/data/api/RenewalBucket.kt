package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Missing fields fall back to defaults, so an absent key decodes as an empty bucket.
 */
@Serializable
data class RenewalBucket(val total: Int = 0, val items: List<AssetItem> = emptyList())
