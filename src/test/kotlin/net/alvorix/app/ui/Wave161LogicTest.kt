package net.alvorix.app.ui

import net.alvorix.app.ui.Wave161Logic.WysAudioResult
import kotlin.test.*

class Wave161LogicTest {

    @Test
    fun wysFieldParsesWithDefaults() {
        val w = Wave161Logic.parseWys(json("""{"failures":[{"kind":"k","label":"l"}],"newsFiled":"3","audio":{"hash":"h","available":true},
            "backups":{"available":true,"chains":{"nightly":{"ok":true,"archive":"a.tar"},"weekly":"bad"},"allOk":false}}"""))!!
        assertEquals(listOf(Wave161Logic.WysFailure("k", "l", "")), w.failures)
        assertEquals(3 to 0, w.newsFiled to w.newsPublished)
        assertEquals(listOf(Wave161Logic.WysChain("nightly", true, "a.tar", ""), Wave161Logic.WysChain("weekly", false, null, "")), w.backups.chains)
        assertEquals(Wave161Logic.WysAudio("h", true), w.audio)
        // Unavailable wins over a stale allOk.
        assertEquals(listOf(Wave161Logic.BACKUPS_UNAVAILABLE_LINE, "Backups: a check needs attention", "Backups: all checks OK"),
            listOf(w.backups.copy(available = false, allOk = true), w.backups, w.backups.copy(allOk = true)).map { Wave161Logic.backupsSummaryLine(it) })
    }

    @Test
    fun wysAudioStates() {
        val ready = assertIs<WysAudioResult.Ready>(Wave161Logic.parseWysAudio(json("""{"authorized":true,"available":true,"audioB64":"AAEC","contentType":"audio/wav"}""")))
        assertContentEquals(byteArrayOf(0, 1, 2), ready.bytes)
        assertEquals("wav", ready.extension)
        assertEquals(WysAudioResult.Denied, Wave161Logic.parseWysAudio(json("""{"authorized":false,"available":true,"audioB64":"AAEC"}""")))
        assertEquals(WysAudioResult.NotGenerated, Wave161Logic.parseWysAudio(json("""{"authorized":true,"available":false}""")))
        for (bad in listOf("", ""","audioB64":"" """, ""","audioB64":"%%%" """)) {
            assertEquals(WysAudioResult.Denied, Wave161Logic.parseWysAudio(json("""{"authorized":true,"available":true$bad}""")), bad)
        }
    }

    @Test
    fun clientHealthTrendAndBand() {
        val h = Wave161Logic.parseClientHealth(json("""{"clientHealth":{"score":72,"band":"At risk","signals":{"openTickets":2},
            "deductions":[{"label":"x","points":5}],"trend":{"direction":"down","delta":-7,"baselineScore":79}}}"""))!!
        assertEquals(listOf(Wave161Logic.HealthDeduction("x", 5)), h.deductions)
        assertEquals("Down 7 from 79 on Jan 1", Wave161Logic.trendLine(h, "Jan 1"))
        assertEquals("Flat at 79", Wave161Logic.trendLine(h.copy(trendDirection = "flat"), null))
        assertNull(Wave161Logic.trendLine(h.copy(trendDirection = "sideways"), null))
        assertEquals("atrisk" to "none", Wave161Logic.bandColorKey(h.band) to Wave161Logic.bandColorKey(null))
        assertEquals(listOf(false, true, true), listOf(h, h.copy(score = null), h.copy(state = "insufficient")).map { Wave161Logic.isInsufficient(it) })
    }

    @Test
    fun photosPrepAndLeadSources() {
        val photos = listOf("A", "A", "B", "", "Other").map { json("""{"stageLabel":"$it"}""") }
        assertEquals(listOf("A" to 2, "B" to 1, "Other" to 2), Wave161Logic.photoGroups(photos).map { it.stageLabel to it.photos.size })
        assertEquals("f.jpg" to "Photo", Wave161Logic.photoLabel(json("""{"caption":" ","fileName":"f.jpg"}""")) to Wave161Logic.photoLabel(json("{}")))
        val holder = json("""{"prep":{"en":["a"," ",1,{}],"es":[]}}""")
        assertEquals(listOf("a", "1"), Wave161Logic.prepLines(holder, "fr"))
        assertNull(Wave161Logic.prepLines(holder, "ES"))
        assertEquals(listOf("Manual", "Referral partner program", "Other", "Other"),
            listOf(" Manual ", "referral_partner-program", "", "_-").map { Wave161Logic.leadSourceLabel(it) })
    }
}
