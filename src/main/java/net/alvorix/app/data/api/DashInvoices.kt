/*
 * Serializable invoice summary: counts, outstanding and overdue buckets, and a paid total in
 * cents.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Defaults let absent fields decode without errors.
 */
@Serializable
data class DashInvoices(
    val count: Int = 0,
    val outstanding: MoneyBucket = MoneyBucket(),
    val overdue: MoneyBucket = MoneyBucket(),
    val draftCount: Int = 0,
    val paidTotalCents: Long = 0L,
)
