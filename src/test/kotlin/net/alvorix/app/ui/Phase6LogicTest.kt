package net.alvorix.app.ui

import kotlinx.serialization.json.Json
import kotlin.test.*

class Phase6LogicTest {

    @Test
    fun flattenNamesEveryNonBlankScalar() {
        assertEquals(listOf("a · b 1" to "1", "a · b 3" to "x"), Phase6Logic.flatten(json("""{"a":{"b":[1,null,"x"]},"c":" ","d":"null"}""")))
        assertEquals(listOf("1" to "5"), Phase6Logic.flatten(Json.parseToJsonElement("[5]")))
        assertEquals(emptyList(), Phase6Logic.flatten(null))
    }

    @Test
    fun draftsResponsesAndTemplates() {
        assertEquals(listOf(1), Phase6Logic.draftIds(listOf(json("""{"state":"draft","id":1}"""), json("""{"state":"draft"}"""), json("""{"state":"sent","id":3}"""))))
        assertEquals(listOf("No response", "No response", "Response: Filed"),
            listOf("{}", """{"response":{"status":""}}""", """{"response":{"status":"Filed"}}""").map { Phase6Logic.responseStatus(json(it)) })
        val ws = json("""{"categories":[{"templates":[{"key":"a"}]},{"templates":[{"key":"b","body":"x"}]}]}""")
        assertEquals(json("""{"key":"b","body":"x"}"""), Phase6Logic.lawTemplate(ws, "b"))
        assertNull(Phase6Logic.lawTemplate(ws, "z"))
    }
}
