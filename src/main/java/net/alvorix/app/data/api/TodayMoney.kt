package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Each bucket defaults to an empty MoneyBucket, so absent JSON fields still decode.
 *
 * Today's Money — outstanding / overdue / due-this-week totals.
 * Every bucket defaults to an empty [MoneyBucket] when it is missing
 * from the payload.
 */
@Serializable
data class TodayMoney(
    val outstanding: MoneyBucket = MoneyBucket(),
    val overdue: MoneyBucket = MoneyBucket(),
    val dueThisWeek: MoneyBucket = MoneyBucket(),
)
