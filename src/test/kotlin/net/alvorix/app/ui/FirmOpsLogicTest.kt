/*
 * Checks the firm-operations display helpers, which join the set parts of a JSON row with ' · '
 * and map filter keys to labels, with fallbacks for unknown keys and odd payloads.
 */
package net.alvorix.app.ui

import kotlin.test.*

class FirmOpsLogicTest {
    private val at = 1710504000000L

    @Test
    fun rowLinesSkipUnsetParts() {
        // An empty ip and a zero createdAt count as unset, which leaves only the actor name.
        assertEquals("A", FirmOpsLogic.activityMeta(json("""{"actorName":"A","ip":"","createdAt":0}""")))
        assertEquals("active · Expires ${formatEpochMs(at)}", FirmOpsLogic.secretMeta(json("""{"state":"active","expiresAt":$at,"viewedAt":0}""")))
        assertEquals("Acme · 1.5h tracked · Cost $10", FirmOpsLogic.costingMeta(json("""{"clientName":"Acme","timeHours":1.5,"totalCostCents":1000}""")))
        assertEquals(listOf("", "Margin $-0.50 (12.5%)", "Margin $1"),
            listOf("{}", """{"marginCents":-50,"marginPercent":12.5}""", """{"marginCents":100}""").map { FirmOpsLogic.marginLabel(json(it)) })
        // A score of 0 still counts as set and beats liveScore; liveScore is used when score is
        // absent.
        assertEquals(listOf("Score 0.0", "Score 82.5", "Not scored yet"),
            listOf("""{"score":0,"liveScore":90}""", """{"liveScore":82.5}""", "{}").map { FirmOpsLogic.scoreLabel(json(it)) })
    }

    @Test
    fun filtersStatesAndFallbacks() {
        assertEquals("Sign-ins & auth" to "zzz", FirmOpsLogic.classLabel("auth") to FirmOpsLogic.classLabel("zzz"))
        assertEquals("Default window" to "", FirmOpsLogic.daysLabel("14") to FirmOpsLogic.daysValue("bogus"))
        // Blank and non-string entries are dropped, and an empty result or a null payload falls
        // back to TASK_STATES.
        assertEquals(listOf(FirmOpsLogic.TASK_STATES, listOf("a"), FirmOpsLogic.TASK_STATES),
            listOf(json("""{"states":[" ",{}]}"""), json("""{"states":["a"]}"""), null).map { FirmOpsLogic.taskStates(it) })
        // An unknown status is echoed as its label but mapped to na as a value.
        assertEquals("zz" to "na", FirmOpsLogic.controlStatusLabel("zz") to FirmOpsLogic.controlStatusValue("zz"))
        assertEquals(listOf(listOf("in_review"), listOf("completed"), emptyList()), listOf("draft", "in_review", "completed").map { FirmOpsLogic.nextStates(it) })
    }

    @Test
    fun evidencePdfDecodes() {
        assertContentEquals("%PDF-".toByteArray(), FirmOpsLogic.evidencePdfBytes(json("""{"pdfBase64":"JVBERi0="}""")))
        // An empty, missing or non-base64 field gives null rather than throwing.
        assertEquals(listOf(null, null, null), listOf("""{"pdfBase64":""}""", "{}", """{"pdfBase64":"!!!"}""").map { FirmOpsLogic.evidencePdfBytes(json(it)) })
    }
}
