package net.alvorix.app.ui

import kotlin.test.*

class Phase8LogicTest {
    private val at = 1710504000000L

    @Test
    fun rowLinesSkipUnsetParts() {
        assertEquals("A", Phase8Logic.activityMeta(json("""{"actorName":"A","ip":"","createdAt":0}""")))
        assertEquals("active · Expires ${formatEpochMs(at)}", Phase8Logic.secretMeta(json("""{"state":"active","expiresAt":$at,"viewedAt":0}""")))
        assertEquals("Acme · 1.5h tracked · Cost $10", Phase8Logic.costingMeta(json("""{"clientName":"Acme","timeHours":1.5,"totalCostCents":1000}""")))
        assertEquals(listOf("", "Margin $-0.50 (12.5%)", "Margin $1"),
            listOf("{}", """{"marginCents":-50,"marginPercent":12.5}""", """{"marginCents":100}""").map { Phase8Logic.marginLabel(json(it)) })
        assertEquals(listOf("Score 0.0", "Score 82.5", "Not scored yet"),
            listOf("""{"score":0,"liveScore":90}""", """{"liveScore":82.5}""", "{}").map { Phase8Logic.scoreLabel(json(it)) })
    }

    @Test
    fun filtersStatesAndFallbacks() {
        assertEquals("Sign-ins & auth" to "zzz", Phase8Logic.classLabel("auth") to Phase8Logic.classLabel("zzz"))
        assertEquals("Default window" to "", Phase8Logic.daysLabel("14") to Phase8Logic.daysValue("bogus"))
        assertEquals(listOf(Phase8Logic.TASK_STATES, listOf("a"), Phase8Logic.TASK_STATES),
            listOf(json("""{"states":[" ",{}]}"""), json("""{"states":["a"]}"""), null).map { Phase8Logic.taskStates(it) })
        assertEquals("zz" to "na", Phase8Logic.controlStatusLabel("zz") to Phase8Logic.controlStatusValue("zz"))
        assertEquals(listOf(listOf("in_review"), listOf("completed"), emptyList()), listOf("draft", "in_review", "completed").map { Phase8Logic.nextStates(it) })
    }

    @Test
    fun evidencePdfDecodes() {
        assertContentEquals("%PDF-".toByteArray(), Phase8Logic.evidencePdfBytes(json("""{"pdfBase64":"JVBERi0="}""")))
        assertEquals(listOf(null, null, null), listOf("""{"pdfBase64":""}""", "{}", """{"pdfBase64":"!!!"}""").map { Phase8Logic.evidencePdfBytes(json(it)) })
    }
}
