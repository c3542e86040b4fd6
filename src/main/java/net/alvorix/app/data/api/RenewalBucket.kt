package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Missing fields fall back to defaults, so an absent key decodes as an empty bucket.
 *
 * Missing total or items fields decode as zero and an empty list.
 */
@Serializable
data class RenewalBucket(val total: Int = 0, val items: List<AssetItem> = emptyList())
