/*
 * Checks the JSON readers used across the UI logic, which return a default or null instead of
 * throwing on missing, null or wrongly typed fields, along with value formatting and a few status
 * rules.
 */
package net.alvorix.app.ui

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import java.util.TimeZone
import kotlin.test.*

/** Test input: a JSON object from its text. */
internal fun json(s: String): JsonObject = Json.parseToJsonElement(s).jsonObject

class PayloadLogicTest {

    @Test
    fun readersTolerateMissingNullAndWrongTypes() {
        val o = json("""{"s":"x","n":null,"q":"42","d":4.5,"o":{"k":"v"},"a":[{"x":1},2],"t":"true","T":"True","ns":"null"}""")
        // A JSON null, an object and a missing key all read as an empty string.
        assertEquals(listOf("", "", ""), listOf("n", "o", "missing").map { PayloadLogic.str(o, it) })
        // Only a JSON null reads as null; the text null stays text.
        assertEquals(null to "null", PayloadLogic.strOrNull(o, "n") to PayloadLogic.strOrNull(o, "ns"))
        // A numeric string parses, while 4.5 gives null rather than being truncated.
        assertEquals(listOf(42, null), listOf("q", "d").map { PayloadLogic.int(o, it) })
        // The string true parses but True does not.
        assertEquals(listOf(true, null), listOf("t", "T").map { PayloadLogic.bool(o, it) })
        // arr keeps only the object elements, arrRaw keeps all of them, and a non-array gives an
        // empty list.
        assertEquals(listOf(1, 2, 0), listOf(PayloadLogic.arr(o, "a"), PayloadLogic.arrRaw(o, "a"), PayloadLogic.arr(o, "s")).map { it.size })
        // The receiver forms read the same way, null receivers included.
        val none: JsonObject? = null
        assertEquals("v", o.obj("o").str("k"))
        assertEquals(42L, o.long("q"))
        assertEquals("", none.str("k"))
        assertNull(none.obj("o").int("k"))
    }

    @Test
    fun displayValueFormatsMoneyTimesAndFlags() {
        assertEquals("$1,234.50", PayloadLogic.displayValue("totalCents", JsonPrimitive(123450)))
        // A cents key holding non-numeric text shows the text as is.
        assertEquals("abc", PayloadLogic.displayValue("feeCents", JsonPrimitive("abc")))
        assertEquals(formatEpochMs(1710504000000), PayloadLogic.displayValue("createdAt", JsonPrimitive(1710504000000)))
        // A twelve-digit time value is not read as epoch millis and is shown raw.
        assertEquals("999999999999", PayloadLogic.displayValue("createdAt", JsonPrimitive(999999999999)))
        assertEquals("Yes", PayloadLogic.displayValue("flag", JsonPrimitive(true)))
        assertEquals(listOf(null, null, null), listOf(JsonPrimitive(" "), JsonNull, json("{}")).map { PayloadLogic.displayValue("x", it) })
        val zone = TimeZone.getDefault()
        // formatEpochMs uses the default zone, so the test pins UTC and restores the old zone in
        // finally, which keeps other tests unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            assertEquals("2024-03-15 12:00", formatEpochMs(1710504000000))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun verifyOutreachAndOpsRules() {
        // A blank status falls back to storedStatus, and the revocation wins over a future expiry.
        assertEquals("Revoked", PayloadLogic.verificationStatus(json("""{"status":"","storedStatus":"REVOKED","expiryDate":"2099-01-01"}"""), "2024-01-02"))
        assertEquals("Expired", PayloadLogic.verificationStatus(json("""{"expiryDate":"2024-01-01"}"""), "2024-01-02"))
        // A blank query key gives null without falling back to q.
        assertNull(PayloadLogic.criteriaQuery(json("""{"query":"","q":"x"}""")))
        assertEquals("y", PayloadLogic.criteriaQuery(json("""{"q":"y"}""")))
        // Missing and unknown states land in the third count.
        assertEquals(Triple(1, 1, 2), PayloadLogic.hygieneCounts(listOf(json("""{"state":"yes"}"""), json("""{"state":"no"}"""), json("{}"), json("""{"state":"maybe"}"""))))
        assertEquals(listOf("", "2h", "1h 30m", "45m"), listOf(null, 120, 90, 45).map { PayloadLogic.formatTargetMinutes(it) })
        assertTrue(PayloadLogic.isGateRefusal("Requires SIGNED AUTHORIZATION first"))
        // Day 0 is Monday, and out-of-range or null days give an empty label.
        assertEquals(listOf("Monday", "", "", ""), listOf(0, 7, -1, null).map { PayloadLogic.weekdayLabel(it) })
    }
}
