package net.alvorix.app.ui

import kotlin.test.*

class Phase8bLogicTest {

    @Test
    fun genericRowsTitleAndMeta() {
        assertEquals(listOf("N", "#7", "—"), listOf("""{"name":"N","title":" "}""", """{"id":7}""", "{}").map { Phase8bLogic.rowTitle(json(it)) })
        assertEquals("admin · active", Phase8bLogic.rowMeta(json("""{"role":"admin","status":"active","createdAt":0}""")))
        assertEquals(listOf("No backup bundle", "No backup bundle", "Running"), listOf("", "none", "running").map { Phase8bLogic.backupStateLabel(it) })
    }

    @Test
    fun deliveryNotesSecretsAndCodes() {
        assertEquals(listOf("Delivered automatically", "Delivered automatically", null, null),
            listOf("""{"state":"sent","sentBy":null}""", """{"state":"","status":"sent","sentBy":null}""", """{"status":"sent"}""", """{"state":"draft","sentBy":null}""")
                .map { Phase8bLogic.briefDeliveryNote(json(it)) })
        assertEquals("x", Phase8bLogic.shownOnceValue(json("""{"a":" ","b":"x"}"""), "a", "b"))
        assertNull(Phase8bLogic.shownOnceValue(json("""{"a":null}"""), "a"))
        assertEquals(listOf(listOf("8 recovery codes regenerated."), emptyList(), listOf("a")),
            listOf("""{"recoveryCodes":{"count":8}}""", """{"recoveryCodes":{}}""", """{"recoveryCodes":["a"," ",{}]}""").map { Phase8bLogic.recoveryCodeLines(json(it)) })
        assertEquals(listOf("Provider" to "openai", "Configured" to "No", "Daily cap" to "5"),
            Phase8bLogic.lawAiSummary(json("""{"provider":"openai","configured":false,"dailyCap":"5"}""")))
    }
}
