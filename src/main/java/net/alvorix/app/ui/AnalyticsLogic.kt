package net.alvorix.app.ui

import java.util.Locale

import kotlinx.serialization.json.JsonObject

import net.alvorix.app.data.api.ApiException

/**
 * Pure helpers for the Analytics sheet. Android-free: the screen renders strictly from the [State]
 * this produces.
 *
 * Reason strings are normalized here (trim, lowercase, `_` → `-`) before the fixed user copy is
 * chosen — never render the raw string into the UI.
 *
 * Traffic summary parsing for the native app. Pure and immutable, so it is
 * unit-testable without Android and without Compose.
 *
 * parse() takes the already-parsed response body. When "available" is true the
 * summary fields sit at the top level of the body; when it is false a "reason"
 * may be given. Anything the UI cannot safely read maps to [State.Malformed].
 * Helpers: PayloadLogic bool/long/dbl/str/strOrNull/int/arr (JSON field primitives).
 */
object AnalyticsLogic {

    /** The parsed state the UI binds to. */
    sealed interface State {
        /** A complete summary: render this. */
        data class Available(val stats: Stats) : State
        /** The caller is not authorized to see the summary. */
        data object Unauthorized : State
        /**
         * The reason goes through `reasonCopy` before it reaches the UI.
         *
         * Analytics reported as not available (normalized reason kept).
         */
        data class Unavailable(val reason: String) : State // normalized lowercase-hyphen
        /** Anything we could not safely read. */
        data object Malformed : State
    }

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
        val topPages: List<MetricRow>,     // at most 5 rows
        val topReferrers: List<MetricRow>, // at most 5 rows
        val periodDays: Int,
        val asOfEpochSec: Long?,
        val stale: Boolean,
    )

    /**
     * A top-pages / top-referrers row.
     *
     * A single ranked row (a label with its count).
     */
    data class MetricRow(val label: String, val count: Long)

    /**
     * Parse the 200 body (unknown keys ignored). `authorized:false` → [State.Unauthorized];
     * `available:true` → [State.Available]; `available:false` → [State.Unavailable] with the
     * normalized reason; anything unparseable (no `available` flag, or a required available-branch
     * number missing/wrong-typed) → [State.Malformed].
     *
     * Parse the consolidated response JSON.
     */
    fun parse(body: JsonObject): State {
        /**
         * Only an explicit `authorized:false` counts. An absent key falls through to the
         * `available` check, and this test wins even when `available` is true.
         *
         * Only an explicit false means unauthorized; a missing flag falls through. This check runs
         * first, so it wins even when "available" is true.
         */
        if (PayloadLogic.bool(body, "authorized") == false) return State.Unauthorized
        return when (PayloadLogic.bool(body, "available")) {
            // One missing or wrong-typed required number makes the whole body Malformed rather
            // than yielding partial stats.
            // Any missing total returns Malformed for the whole body instead of a zero-filled
            // summary.
            true -> parseAvailable(body)?.let { State.Available(it) } ?: State.Malformed
            // A missing reason still yields Unavailable; it normalizes to a string no copy key
            // matches, so the generic message shows.
            // The reason is trimmed, lowercased and has underscores turned into hyphens, e.g. "
            // Not_Ready " becomes "not-ready". An absent reason gives an empty string.
            false -> State.Unavailable(normalizeReason(PayloadLogic.strOrNull(body, "reason")))
            // A missing or non-boolean "available" maps to Malformed, not Unavailable.
            null -> State.Malformed
        }
    }

    /**
     * Each `?: return null` leaves this function, not just the argument. The top lists,
     * `periodDays` (default 30), `asOf` and `stale` never fail the parse.
     */
    private fun parseAvailable(body: JsonObject): Stats? {
        // `stale` is set only by an explicit `true`; absent or non-boolean reads as fresh.
        return Stats(
            visitors = PayloadLogic.long(body, "visitors") ?: return null,
            pageviews = PayloadLogic.long(body, "pageviews") ?: return null,
            visits = PayloadLogic.long(body, "visits") ?: return null,
            bounceRate = PayloadLogic.dbl(body, "bounceRate") ?: return null,
            avgVisitSecs = PayloadLogic.long(body, "avgVisitSecs") ?: return null,
            activeVisitors = PayloadLogic.long(body, "activeVisitors") ?: return null,
            topPages = metricRows(body, "topPages"),
            topReferrers = metricRows(body, "topReferrers"),
            periodDays = PayloadLogic.int(body, "periodDays") ?: 30,
            asOfEpochSec = PayloadLogic.long(body, "asOf"),
            stale = PayloadLogic.bool(body, "stale") == true,
        )
    }

    /**
     * Defensive row parse: skip entries missing a count; cap at top 5 regardless.
     *
     * Rows without a numeric count are dropped before the cap, so up to five usable rows survive
     * even when earlier entries are bad.
     */
    private fun metricRows(body: JsonObject, key: String): List<MetricRow> =
        PayloadLogic.arr(body, key)
            .mapNotNull { row ->
                // Rows without a count are dropped before the cap, so they never use up one of the
                // five slots.
                val count = PayloadLogic.long(row, "count") ?: return@mapNotNull null
                MetricRow(PayloadLogic.str(row, "label"), count)
            }
            .take(5)

    /** Normalize a raw reason string for the copy map (trim / lowercase / `_` → `-`). */
    fun normalizeReason(raw: String?): String =
        raw?.trim()?.lowercase()?.replace('_', '-').orEmpty()

    /** The fixed user copy per normalized reason — never the raw string (it could be anything). */
    fun reasonCopy(reason: String): String = when (reason) {
        "not-configured" -> "Analytics isn't configured on the server yet."
        "demo" -> "Analytics isn't available in the demo."
        "unavailable" -> "Analytics is unreachable right now."
        "fetch-in-progress" -> "Analytics is being refreshed — try again in a moment."
        else -> "Analytics isn't available right now."
    }

    /** 403 from the fetch → [State.Unauthorized]; otherwise null. */
    fun stateForError(error: Exception): State? =
        if (error is ApiException && error.status == 403) State.Unauthorized else null

    /** Visitors, pageviews and visits all zero → the "no visits yet" empty state instead of a wall of zeros. */
    fun isEmptyPeriod(stats: Stats): Boolean =
        stats.visitors == 0L && stats.pageviews == 0L && stats.visits == 0L

    /** Empty-period copy read against THIS snapshot's [Stats.periodDays] (default 30 when the body
     * omits it). */
    fun emptyPeriodCopy(stats: Stats): String = "No visits recorded in the last ${stats.periodDays} days yet."

    const val ACTIVE_LABEL = "Active now (≤5 min old)"

    /** Comma-grouped integer in the US locale. */
    fun formatCount(value: Long): String = "%,d".format(Locale.US, value)

    /** Bounce percent: integral rates show bare (`47%`), fractional ones as the plain double (`47.5%`). */
    fun formatBounce(rate: Double): String =
        if (rate % 1.0 == 0.0) "${rate.toLong()}%" else "${rate}%"

    /** Average visit duration: total seconds → `M:SS` (`383` → `6:23`); negatives clamp to 0
     * (`0:00`) instead of rendering `-1:-1`. */
    fun formatAvgVisit(totalSecs: Long): String {
        val s = maxOf(0L, totalSecs)
        // Minutes are not folded into hours: 3600 renders as `60:00`, and 59 as `0:59`.
        return "${s / 60}:${(s % 60).toString().padStart(2, '0')}"
    }

    /** Period-strip chip label for a day count — 30 → "Last 30 days". */
    fun periodLabel(periodDays: Int): String = "Last $periodDays days"

    /** Blank referrer labels render as `(direct)` (direct/unknown traffic). */
    fun referrerLabel(label: String): String =
        label.ifBlank { "(direct)" }
}
