/*
 * Checks the OSINT helpers: reading and grading a source entry, confidence labels, openable links,
 * IP intel coordinates from fields or text, username variants, pivots and their run body, dork
 * templates, and EXIF rows with degree conversion.
 */
package net.alvorix.app.ui

import kotlin.test.*

class OsintLogicTest {
    private val ip = OsintLogic.IP_INTEL_SOURCE

    @Test
    fun sourceEntryReadsGradesAndLabels() {
        val e = OsintLogic.parseSourceEntry(json("""{"source":"s","status":" FOUND ","confidence":"possible","findings":[{"title":"t","url":null}]}"""))
        // Status is trimmed and read case-insensitively.
        assertEquals(OsintLogic.Grade.HIT, OsintLogic.gradeForStatus(e.status))
        assertEquals(listOf(OsintLogic.SourceFinding("t", null, null)), e.findings)
        assertEquals(OsintLogic.POSSIBLE_MATCH_LABEL, OsintLogic.confidenceLabel(e.confidence))
        // Unknown confidence is echoed, and blank or null reads Reference.
        assertEquals(listOf("custom", "Reference", "Reference"), listOf("custom", " ", null).map { OsintLogic.confidenceLabel(it) })
        assertTrue(OsintLogic.carriesPossibleMatch(null, listOf(null, "x POSSIBLE MATCH")))
        // An explicit other confidence overrides a possible-match phrase; with none, the phrase
        // matches in any case.
        assertFalse(OsintLogic.carriesPossibleMatch("record", listOf("possible match")))
        assertEquals("https://a.b/x", OsintLogic.openableUrl(" https://a.b/x "))
        // An ftp scheme, a missing host or blank text gives null.
        assertEquals(listOf(null, null, null), listOf("ftp://a", "https:///x", " ").map { OsintLogic.openableUrl(it) })
    }

    @Test
    fun ipIntelCoordinatesStructuredThenText() {
        assertNull(OsintLogic.ipIntelCoordinates(json("""{"source":"other","lat":1,"lon":2}""")))
        assertEquals(40.1 to -74.0, OsintLogic.ipIntelCoordinates(json("""{"source":"$ip","lat":"x","latitude":40.1,"lng":-74}""")))
        // Latitude 95 is out of range, so the findings supply the coordinates; the source name
        // matches in any case.
        assertEquals(1.0 to 2.0, OsintLogic.ipIntelCoordinates(json("""{"source":"${ip.uppercase()}","lat":95,"lon":1,"findings":[{"lat":1,"lon":2}]}""")))
        assertEquals(40.7128 to -74.006, OsintLogic.ipIntelCoordinates(json("""{"source":"$ip","summary":"near 40.712800, -74.006000"}""")))
        // A leading out-of-range number spoils the match rather than being skipped.
        assertNull(OsintLogic.extractCoordinates("123.456, 40.712, -74.006"))
    }

    @Test
    fun usernameVariantsAreDeterministicAndSafe() {
        assertEquals(
            listOf("john.doe", "johndoe", "john_doe", "jdoe", "johnd", "john.doe1", "john.doe01", "john.doe123",
                "thejohn.doe", "realjohn.doe", "john.doeofficial", "itsjohn.doe"),
            OsintLogic.usernameVariants("@John.Doe"),
        )
        // A name with a leading underscore yields only the three prefixed forms.
        assertEquals(listOf("the_john", "real_john", "its_john"), OsintLogic.usernameVariants("_john"))
        assertEquals(listOf("ab"), OsintLogic.usernameVariants("ab", max = 0))
        // A name that is too short, or one with a space, gives no variants.
        assertEquals(emptyList(), OsintLogic.usernameVariants("x") + OsintLogic.usernameVariants("john doe"))
    }

    @Test
    fun pivotsDorksAndExif() {
        val pivots = OsintLogic.parsePivots(json("""{"pivots":[{"type":"email","value":"a@b"},{"type":" ","value":"x"},{"type":"ip"},
            {"type":"ip","value":"1.1.1.1","label":"IP intel"}]}"""))
        // Entries with a blank type or no value are dropped, and the type stands in for a missing
        // label.
        assertEquals(listOf("email", "IP intel"), pivots.map { it.label })
        assertEquals(json("""{"parentSearchId":9,"identifiers":[{"type":"email","value":"a@b"}]}"""), OsintLogic.pivotRunBody(9, pivots[0]))
        // A placeholder with no value empties its template, which is then dropped; the doubled
        // space collapses.
        assertEquals(listOf("site:a KC", "x"), OsintLogic.fillDorks(listOf("site:{v}  {city}", "{state}", "x"), "a", city = "KC"))
        assertEquals(
            listOf(OsintLogic.ExifRow("Camera model", "X"), OsintLogic.ExifRow("Alpha", "2"), OsintLogic.ExifRow("zeta", "1")),
            OsintLogic.exifRows(mapOf("Model" to " X ", "Make" to "", "zeta" to "1", "Alpha" to "2")),
        )
        // 40 + 43/60 + (7123/200)/3600 = 40 + 0.71667 + 0.00989 = 40.72656.
        assertEquals(40.72656, OsintLogic.dmsToDecimal("40/1, 43/1, 7123/200", "N")!!, 1e-5)
        // Plain numbers work, and a trimmed lowercase w makes the value negative.
        assertEquals(-1.5, OsintLogic.dmsToDecimal("1, 30, 0", " w "))
        // Two parts, a zero denominator or null give null.
        assertEquals(listOf(null, null, null), listOf("40/1, 43/1", "40/0, 1, 1", null).map { OsintLogic.dmsToDecimal(it, "S") })
    }
}
