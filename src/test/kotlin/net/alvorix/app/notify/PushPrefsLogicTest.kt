/*
 * Checks that PushPrefsLogic parses the three push toggles, changes one, builds the body for
 * writing one, and handles unknown keys and incomplete input.
 */
package net.alvorix.app.notify

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlin.test.*

class PushPrefsLogicTest {
    private fun j(s: String): JsonObject = Json.parseToJsonElement(s).jsonObject

    @Test
    fun prefsParseToggleAndWrite() {
        // The string "false" parses as false, so quoted booleans are accepted. Prefs takes the
        // values in the order assigned, replied, critical.
        val p = PushPrefsLogic.parse(j("""{"prefs":{"ticket_assigned":true,"ticket_replied":"false","critical_alert":true}}"""))!!
        assertEquals(PushPrefsLogic.Prefs(true, false, true), p)
        val off = p.with(PushPrefsLogic.CRITICAL_ALERT, false)
        assertFalse(off.value(PushPrefsLogic.CRITICAL_ALERT))
        // An unknown key changes nothing, reads as false, and labels as itself with an empty note.
        assertEquals(p, p.with("bogus", false))
        assertFalse(p.value("bogus"))
        assertEquals(j("""{"prefs":{"ticket_replied":true}}"""), PushPrefsLogic.writeBody(PushPrefsLogic.TICKET_REPLIED, true))
        assertEquals("bogus" to "", PushPrefsLogic.label("bogus") to PushPrefsLogic.note("bogus"))
    }

    @Test
    fun partialOrMissingPrefsAreRejected() {
        // Parsing needs all three keys with boolean values; a missing key, "yes" or an empty
        // object gives null.
        assertNull(PushPrefsLogic.parse(j("""{"prefs":{"ticket_assigned":true,"ticket_replied":false}}""")))
        assertNull(PushPrefsLogic.parse(j("""{"prefs":{"ticket_assigned":true,"ticket_replied":false,"critical_alert":"yes"}}""")))
        assertNull(PushPrefsLogic.parse(j("{}")))
    }
}
