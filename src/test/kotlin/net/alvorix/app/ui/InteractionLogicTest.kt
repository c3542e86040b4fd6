/*
 * Checks the input helpers: strict yyyy-MM-dd parsing and its round trip to a date picker's
 * UTC-midnight millis, field kind from a label, and exact dollar-to-cent conversion.
 */
package net.alvorix.app.ui

import net.alvorix.app.ui.InteractionLogic.FieldKind
import java.time.LocalDate
import kotlin.test.*

class InteractionLogicTest {

    @Test
    fun datesParseStrictlyAndRoundTripThroughThePicker() {
        assertEquals(LocalDate.of(2024, 1, 5), InteractionLogic.parseYmd(" 2024-01-05 "))
        assertEquals(listOf(null, null, null), listOf("2026-02-30", "2024-1-5", null).map { InteractionLogic.parseYmd(it) })
        assertEquals("Mon, Jan 1, 1990", InteractionLogic.prettyYmd("1990-01-01"))
        // Text that does not parse is shown as typed, and blank input trims to empty.
        assertEquals(listOf("1990-01-0", ""), listOf("1990-01-0", " ").map { InteractionLogic.prettyYmd(it) })
        assertEquals(86_400_000L, InteractionLogic.ymdToPickerMillis("1970-01-02"))
        // An hour past midnight still maps to the same day.
        assertEquals("1970-01-02", InteractionLogic.pickerMillisToYmd(86_400_000L + 3_600_000L))
        // Unparseable text falls back to the midnight of today.
        assertEquals(2 * 86_400_000L, InteractionLogic.pickerMillisFor("bad", today = LocalDate.of(1970, 1, 3)))
    }

    @Test
    fun fieldKindFromLabel() {
        // Search wins over email, and a rate, a dollar sign or a percent sign means DECIMAL.
        val kinds = mapOf(
            "Search email" to FieldKind.TEXT, "E-mail" to FieldKind.EMAIL, "Mobile number" to FieldKind.PHONE,
            "Rate per day" to FieldKind.DECIMAL, "Fee ($)" to FieldKind.DECIMAL, "Discount %" to FieldKind.DECIMAL,
            "Days" to FieldKind.NUMBER, "Zip" to FieldKind.NUMBER, "Notes" to FieldKind.TEXT,
        )
        kinds.forEach { (label, kind) -> assertEquals(kind, InteractionLogic.fieldKindForLabel(label), label) }
    }

    @Test
    fun dollarsConvertToExactCents() {
        // Rounding is half-up at the third decimal: 12.345 gives 1235 and 0.005 gives 1.
        assertEquals(listOf(123450L, 1235L, 1L, 0L), listOf("$1,234.50", "12.345", "0.005", "0").map { InteractionLogic.dollarsToCentsExact(it) })
        assertEquals(listOf(null, null, null), listOf("-1", "abc", " $ ").map { InteractionLogic.dollarsToCentsExact(it) })
    }
}
