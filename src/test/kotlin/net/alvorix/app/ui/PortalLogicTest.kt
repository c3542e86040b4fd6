/*
 * Checks PortalLogic's summaries of portal home data: the progress line, the inbox total, whether
 * a contract can be signed, and the document title.
 */
package net.alvorix.app.ui

import kotlin.test.*

class PortalLogicTest {

    @Test
    fun portalHomeLines() {
        // Index 1 of three stages reads "2 of 3", so the index is zero-based; a blank stage falls
        // back to the status, and a missing index drops the count.
        assertEquals(listOf("Build (2 of 3)", "Open", "Build"), listOf(
            """{"progressStage":"Build","progressStages":["a","b","c"],"progressStageIndex":1}""",
            """{"progressStage":"","status":"Open","progressStages":["a"],"progressStageIndex":0}""",
            """{"progressStage":"Build","progressStages":["a"]}""",
        ).map { PortalLogic.progressLine(json(it)) })
        assertEquals(listOf(0, 0, 4), listOf("{}", """{"counts":{}}""", """{"counts":{"total":"4"}}""").map { PortalLogic.inboxTotal(json(it)) })
        assertEquals(listOf(true, true, false), listOf("partially-signed", "awaiting", "signed").map { PortalLogic.contractSignable(json("""{"status":"$it"}""")) })
        assertEquals("#3", PortalLogic.documentTitle(json("""{"id":3}""")))
    }
}
