/*
 * Checks that ServerDataLogic turns server JSON into typed values and display text for the
 * overnight snapshot, its audio, client health, and the photo, prep and lead-source helpers.
 * Fields are fed missing, blank, wrongly typed or as numbers in strings to pin down the defaults.
 */
package net.alvorix.app.ui

import net.alvorix.app.ui.ServerDataLogic.WysAudioResult
import kotlin.test.*

class ServerDataLogicTest {

    @Test
    fun wysFieldParsesWithDefaults() {
        val w = ServerDataLogic.parseWys(json("""{"failures":[{"kind":"k","label":"l"}],"newsFiled":"3","audio":{"hash":"h","available":true},
            "backups":{"available":true,"chains":{"nightly":{"ok":true,"archive":"a.tar"},"weekly":"bad"},"allOk":false}}"""))!!
        assertEquals(listOf(ServerDataLogic.WysFailure("k", "l", "")), w.failures)
        assertEquals(3 to 0, w.newsFiled to w.newsPublished)
        // A chain sent as a bare string, like weekly, still becomes an entry, marked not ok and
        // with no archive.
        assertEquals(listOf(ServerDataLogic.WysChain("nightly", true, "a.tar", ""), ServerDataLogic.WysChain("weekly", false, null, "")), w.backups.chains)
        assertEquals(ServerDataLogic.WysAudio("h", true), w.audio)
        // Unavailable wins over a stale allOk.
        assertEquals(listOf(ServerDataLogic.BACKUPS_UNAVAILABLE_LINE, "Backups: a check needs attention", "Backups: all checks OK"),
            listOf(w.backups.copy(available = false, allOk = true), w.backups, w.backups.copy(allOk = true)).map { ServerDataLogic.backupsSummaryLine(it) })
    }

    @Test
    fun wysAudioStates() {
        val ready = assertIs<WysAudioResult.Ready>(ServerDataLogic.parseWysAudio(json("""{"authorized":true,"available":true,"audioB64":"AAEC","contentType":"audio/wav"}""")))
        assertContentEquals(byteArrayOf(0, 1, 2), ready.bytes)
        assertEquals("wav", ready.extension)
        assertEquals(WysAudioResult.Denied, ServerDataLogic.parseWysAudio(json("""{"authorized":false,"available":true,"audioB64":"AAEC"}""")))
        assertEquals(WysAudioResult.NotGenerated, ServerDataLogic.parseWysAudio(json("""{"authorized":true,"available":false}""")))
        // With authorized and available both true, a missing, empty or invalid audioB64 still
        // gives Denied, not NotGenerated.
        for (bad in listOf("", ""","audioB64":"" """, ""","audioB64":"%%%" """)) {
            assertEquals(WysAudioResult.Denied, ServerDataLogic.parseWysAudio(json("""{"authorized":true,"available":true$bad}""")), bad)
        }
    }

    @Test
    fun clientHealthTrendAndBand() {
        val h = ServerDataLogic.parseClientHealth(json("""{"clientHealth":{"score":72,"band":"At risk","signals":{"openTickets":2},
            "deductions":[{"label":"x","points":5}],"trend":{"direction":"down","delta":-7,"baselineScore":79}}}"""))!!
        assertEquals(listOf(ServerDataLogic.HealthDeduction("x", 5)), h.deductions)
        // A delta of -7 reads as "Down 7": the direction word carries the sign, and the given date
        // follows "on".
        assertEquals("Down 7 from 79 on Jan 1", ServerDataLogic.trendLine(h, "Jan 1"))
        assertEquals("Flat at 79", ServerDataLogic.trendLine(h.copy(trendDirection = "flat"), null))
        assertNull(ServerDataLogic.trendLine(h.copy(trendDirection = "sideways"), null))
        assertEquals("atrisk" to "none", ServerDataLogic.bandColorKey(h.band) to ServerDataLogic.bandColorKey(null))
        // A state of "insufficient" wins even though a score of 72 is present.
        assertEquals(listOf(false, true, true), listOf(h, h.copy(score = null), h.copy(state = "insufficient")).map { ServerDataLogic.isInsufficient(it) })
    }

    @Test
    fun photosPrepAndLeadSources() {
        val photos = listOf("A", "A", "B", "", "Other").map { json("""{"stageLabel":"$it"}""") }
        // Groups keep first-seen order, and the blank stage label joins the explicit Other group,
        // which gives Other two photos.
        assertEquals(listOf("A" to 2, "B" to 1, "Other" to 2), ServerDataLogic.photoGroups(photos).map { it.stageLabel to it.photos.size })
        assertEquals("f.jpg" to "Photo", ServerDataLogic.photoLabel(json("""{"caption":" ","fileName":"f.jpg"}""")) to ServerDataLogic.photoLabel(json("{}")))
        val holder = json("""{"prep":{"en":["a"," ",1,{}],"es":[]}}""")
        // Blank strings and objects are dropped, the number 1 becomes "1", and the unknown fr
        // falls back to the en lines.
        assertEquals(listOf("a", "1"), ServerDataLogic.prepLines(holder, "fr"))
        assertNull(ServerDataLogic.prepLines(holder, "ES"))
        // Labels are trimmed, underscores and hyphens become spaces, and only the first word is
        // capitalised; blank or separator-only input gives Other.
        assertEquals(listOf("Manual", "Referral partner program", "Other", "Other"),
            listOf(" Manual ", "referral_partner-program", "", "_-").map { ServerDataLogic.leadSourceLabel(it) })
    }
}
