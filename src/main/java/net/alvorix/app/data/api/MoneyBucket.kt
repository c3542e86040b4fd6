package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Defaults let missing fields decode as zero; amounts stay in whole cents.
 *
 * Money is held in whole cents; absent fields decode as zero.
 */
@Serializable
data class MoneyBucket(val count: Int = 0, val totalCents: Long = 0)
