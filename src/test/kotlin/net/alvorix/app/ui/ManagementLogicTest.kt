/*
 * Checks how management payloads are flattened into labelled rows and how drafts, responses and
 * templates are read.
 */
package net.alvorix.app.ui

import kotlinx.serialization.json.Json
import kotlin.test.*

class ManagementLogicTest {

    @Test
    fun flattenNamesEveryNonBlankScalar() {
        // Path parts join with ' · ', array positions count from 1 and include skipped nulls, and
        // blank strings and the text null are dropped.
        assertEquals(listOf("a · b 1" to "1", "a · b 3" to "x"), ManagementLogic.flatten(json("""{"a":{"b":[1,null,"x"]},"c":" ","d":"null"}""")))
        assertEquals(listOf("1" to "5"), ManagementLogic.flatten(Json.parseToJsonElement("[5]")))
        assertEquals(emptyList(), ManagementLogic.flatten(null))
    }

    @Test
    fun draftsResponsesAndTemplates() {
        // Only drafts that carry an id are returned.
        assertEquals(listOf(1), ManagementLogic.draftIds(listOf(json("""{"state":"draft","id":1}"""), json("""{"state":"draft"}"""), json("""{"state":"sent","id":3}"""))))
        assertEquals(listOf("No response", "No response", "Response: Filed"),
            listOf("{}", """{"response":{"status":""}}""", """{"response":{"status":"Filed"}}""").map { ManagementLogic.responseStatus(json(it)) })
        val ws = json("""{"categories":[{"templates":[{"key":"a"}]},{"templates":[{"key":"b","body":"x"}]}]}""")
        // The key is searched across every category, and the whole template object comes back.
        assertEquals(json("""{"key":"b","body":"x"}"""), ManagementLogic.lawTemplate(ws, "b"))
        assertNull(ManagementLogic.lawTemplate(ws, "z"))
    }
}
