package net.alvorix.app.ui

import kotlin.test.*

class Phase9LogicTest {

    @Test
    fun portalHomeLines() {
        assertEquals(listOf("Build (2 of 3)", "Open", "Build"), listOf(
            """{"progressStage":"Build","progressStages":["a","b","c"],"progressStageIndex":1}""",
            """{"progressStage":"","status":"Open","progressStages":["a"],"progressStageIndex":0}""",
            """{"progressStage":"Build","progressStages":["a"]}""",
        ).map { Phase9Logic.progressLine(json(it)) })
        assertEquals(listOf(0, 0, 4), listOf("{}", """{"counts":{}}""", """{"counts":{"total":"4"}}""").map { Phase9Logic.inboxTotal(json(it)) })
        assertEquals(listOf(true, true, false), listOf("partially-signed", "awaiting", "signed").map { Phase9Logic.contractSignable(json("""{"status":"$it"}""")) })
        assertEquals("#3", Phase9Logic.documentTitle(json("""{"id":3}""")))
    }
}
