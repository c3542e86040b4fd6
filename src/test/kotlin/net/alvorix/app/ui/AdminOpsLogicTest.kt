/*
 * Checks AdminOpsLogic's text helpers for generic admin rows, backup state, brief delivery notes,
 * one-time secrets, recovery codes and the AI settings summary.
 */
package net.alvorix.app.ui

import kotlin.test.*

class AdminOpsLogicTest {

    @Test
    fun genericRowsTitleAndMeta() {
        // Blank values are skipped. A row with only an id shows "#7", and a row with nothing shows
        // an em dash.
        assertEquals(listOf("N", "#7", "—"), listOf("""{"name":"N","title":" "}""", """{"id":7}""", "{}").map { AdminOpsLogic.rowTitle(json(it)) })
        // createdAt is left out of the meta line.
        assertEquals("admin · active", AdminOpsLogic.rowMeta(json("""{"role":"admin","status":"active","createdAt":0}""")))
        // An empty state and "none" give the same no-bundle label.
        assertEquals(listOf("No backup bundle", "No backup bundle", "Running"), listOf("", "none", "running").map { AdminOpsLogic.backupStateLabel(it) })
    }

    @Test
    fun deliveryNotesSecretsAndCodes() {
        // The note needs "sent" in state, or in status when state is blank, plus an explicit null
        // sentBy. An absent sentBy or a draft gives null.
        assertEquals(listOf("Delivered automatically", "Delivered automatically", null, null),
            listOf("""{"state":"sent","sentBy":null}""", """{"state":"","status":"sent","sentBy":null}""", """{"status":"sent"}""", """{"state":"draft","sentBy":null}""")
                .map { AdminOpsLogic.briefDeliveryNote(json(it)) })
        // The first key holding a non-blank string wins; a null value gives null.
        assertEquals("x", AdminOpsLogic.shownOnceValue(json("""{"a":" ","b":"x"}"""), "a", "b"))
        assertNull(AdminOpsLogic.shownOnceValue(json("""{"a":null}"""), "a"))
        // A count object becomes one sentence, an empty object nothing, and a list keeps only its
        // non-blank strings.
        assertEquals(listOf(listOf("8 recovery codes regenerated."), emptyList(), listOf("a")),
            listOf("""{"recoveryCodes":{"count":8}}""", """{"recoveryCodes":{}}""", """{"recoveryCodes":["a"," ",{}]}""").map { AdminOpsLogic.recoveryCodeLines(json(it)) })
        assertEquals(listOf("Provider" to "openai", "Configured" to "No", "Daily cap" to "5"),
            AdminOpsLogic.lawAiSummary(json("""{"provider":"openai","configured":false,"dailyCap":"5"}""")))
    }
}
