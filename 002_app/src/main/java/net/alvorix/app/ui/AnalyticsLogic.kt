package net.alvorix.app.ui

import kotlinx.serialization.json.JsonObject

/**
 * Traffic summary parsing for the native app. Pure and immutable, so it is
 * unit-testable without Android and without Compose.
 *
 * parse() takes the already-parsed response body. When "available" is true the
 * summary fields sit at the top level of the body; when it is false a "reason"
 * may be given. Anything the UI cannot safely read maps to [State.Malformed].
 * Helpers: Phase3Logic bool/long_/dbl/str/strOrNull/int_/arr (JSON field primitives).
 */
object AnalyticsLogic {

    /** A single ranked row (a label with its count). */
    data class MetricRow(val label: String, val count: Long)

    /**
     * Renderable analytics summary. The totals are required; the top lists are
     * capped at five rows, periodDays defaults to 30 and asOfEpochSec may be absent.
     */
    data class Stats(
        val visitors: Long,
        val pageviews: Long,
        val visits: Long,
        val bounceRate: Double,
        val avgVisitSecs: Long,
        val activeVisitors: Long,
        val topPages: List<MetricRow>,
        val topReferrers: List<MetricRow>,
        val periodDays: Int,
        val asOfEpochSec: Long?,
        val stale: Boolean,
    )

    /** The parsed state the UI binds to. */
    sealed interface State {
        /** A complete summary: render this. */
        data class Available(val stats: Stats) : State
        /** Analytics reported as not available (normalized reason kept). */
        data class Unavailable(val reason: String) : State
        /** The caller is not authorized to see the summary. */
        data object Unauthorized : State
        /** Anything we could not safely read. */
        data object Malformed : State
    }

    /**
     * Rows without a numeric count are dropped before the cap, so up to five usable rows survive
     * even when earlier entries are bad.
     */
    private fun metricRows(body: JsonObject, key: String): List<MetricRow> =
        Phase3Logic.arr(body, key).mapNotNull { el ->
            val o = el as JsonObject
            val count = Phase3Logic.long_(o, "count") ?: return@mapNotNull null
            MetricRow(Phase3Logic.str(o, "label"), count)
        }.take(5)

    /** Parse the consolidated response JSON. */
    fun parse(body: JsonObject): State {
        // Only an explicit false means unauthorized; a missing flag falls through. This check runs
        // first, so it wins even when "available" is true.
        if (Phase3Logic.bool(body, "authorized") == false) return State.Unauthorized
        val available = Phase3Logic.bool(body, "available")
        // A missing or non-boolean "available" maps to Malformed, not Unavailable.
        return when {
            // Any missing total returns Malformed for the whole body instead of a zero-filled
            // summary.
            available == true -> {
                // Inline the analytics stats.
                val stats = Stats(
                    visitors = Phase3Logic.long_(body, "visitors") ?: return State.Malformed,
                    pageviews = Phase3Logic.long_(body, "pageviews") ?: return State.Malformed,
                    visits = Phase3Logic.long_(body, "visits") ?: return State.Malformed,
                    bounceRate = Phase3Logic.dbl(body, "bounceRate") ?: return State.Malformed,
                    avgVisitSecs = Phase3Logic.long_(body, "avgVisitSecs") ?: return State.Malformed,
                    activeVisitors = Phase3Logic.long_(body, "activeVisitors") ?: return State.Malformed,
                    topPages = metricRows(body, "topPages"),
                    topReferrers = metricRows(body, "topReferrers"),
                    periodDays = Phase3Logic.int_(body, "periodDays") ?: 30,
                    asOfEpochSec = Phase3Logic.long_(body, "asOf"),
                    stale = Phase3Logic.bool(body, "stale") == true,
                )
                State.Available(stats)
            }
            // The reason is trimmed, lowercased and has underscores turned into hyphens, e.g. "
            // Not_Ready " becomes "not-ready". An absent reason gives an empty string.
            available == false -> State.Unavailable(
                Phase3Logic.strOrNull(body, "reason")?.trim()?.lowercase()?.replace('_', '-') ?: ""
            )
            else -> State.Malformed
        }
    }
}
