/*
 * Checks that AnalyticsLogic turns a stats body into Available, Unauthorized, Unavailable or
 * Malformed states, and checks its number and copy formatters.
 */
package net.alvorix.app.ui

import net.alvorix.app.data.api.ApiException
import net.alvorix.app.ui.AnalyticsLogic.State
import kotlin.test.*

class AnalyticsLogicTest {
    // Shared totals fragment; pageviews is sent as a string to show that numeric strings are
    // accepted.
    private val totals = """"visitors":1200,"pageviews":"3400","visits":1500,"bounceRate":47.5,"avgVisitSecs":383,"activeVisitors":2"""

    @Test
    fun availableBodyBecomesStats() {
        // Seven rows /p1 to /p7 with counts 1 to 7, after a row with no count.
        val rows = (1..7).joinToString(",") { """{"label":"/p$it","count":$it}""" }
        val s = assertIs<State.Available>(AnalyticsLogic.parse(json("""{"available":true,$totals,
            "topPages":[{"label":"/nocount"},$rows],"topReferrers":[{"label":"","count":4}],"stale":"yes"}"""))).stats
        assertEquals(3400L, s.pageviews)
        // Rows without a count do not use up one of the five slots.
        assertEquals((1..5).map { "/p$it" }, s.topPages.map { it.label })
        // Missing fields give a 30-day period and no as-of time, and the non-boolean "yes" gives
        // not stale.
        assertEquals(Triple(30, false, null), Triple(s.periodDays, s.stale, s.asOfEpochSec))
        assertEquals("(direct)", AnalyticsLogic.referrerLabel(s.topReferrers.single().label))
        // 383 seconds is 6 min 23 s, so it formats as "6:23".
        assertEquals(listOf("1,200", "47.5%", "6:23"),
            listOf(AnalyticsLogic.formatCount(s.visitors), AnalyticsLogic.formatBounce(s.bounceRate), AnalyticsLogic.formatAvgVisit(s.avgVisitSecs)))
    }

    @Test
    fun unauthorizedUnavailableAndMalformedBodies() {
        // authorized false wins even when available is true.
        assertEquals(State.Unauthorized, AnalyticsLogic.parse(json("""{"authorized":false,"available":true,$totals}""")))
        // The reason is trimmed and lower-cased, with the underscore turned into a hyphen.
        assertEquals(State.Unavailable("not-configured"), AnalyticsLogic.parse(json("""{"available":false,"reason":" Not_Configured "}""")))
        assertEquals(State.Unavailable(""), AnalyticsLogic.parse(json("""{"available":false}""")))
        // Malformed means missing totals, available as a string, or a fractional visitor count.
        for (bad in listOf(""""available":true,"visitors":1""", """"available":"1",$totals""", """"available":true,${totals.replace("1200", "1.5")}""")) {
            assertEquals(State.Malformed, AnalyticsLogic.parse(json("{$bad}")), bad)
        }
        assertEquals("Analytics isn't available right now.", AnalyticsLogic.reasonCopy(""))
        // Only a 403 maps to a state; other errors give null for the caller to handle.
        assertEquals(listOf(State.Unauthorized, null, null),
            listOf(ApiException(403, "no"), ApiException(500, "no"), IllegalStateException()).map { AnalyticsLogic.stateForError(it) })
    }

    @Test
    fun formattersAtEdges() {
        // A negative average clamps to 0:00, and 3600 s shows as 60:00, not in hours.
        assertEquals(listOf("47%", "0:00", "60:00"), listOf(AnalyticsLogic.formatBounce(47.0), AnalyticsLogic.formatAvgVisit(-1), AnalyticsLogic.formatAvgVisit(3600)))
        val zero = AnalyticsLogic.Stats(0, 0, 0, 0.0, 0, 5, emptyList(), emptyList(), 7, null, false)
        // A period counts as empty only while visits are zero; one visit is enough to end that.
        assertEquals(true to false, AnalyticsLogic.isEmptyPeriod(zero) to AnalyticsLogic.isEmptyPeriod(zero.copy(visits = 1)))
        assertEquals("No visits recorded in the last 7 days yet.", AnalyticsLogic.emptyPeriodCopy(zero))
    }
}
