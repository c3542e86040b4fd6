package net.alvorix.app.ui

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import java.util.Locale

/**
 * Pure interaction rules for the UI: dates, field input profiles and money.
 * Every rule here is a pure function — no mutable state, no I/O — so each can
 * be tested in isolation.
 */
object InteractionLogic {

    // --- Date handling -----------------------------------------------------
    // Dates are typed as YYYY-MM-DD. Validate the real calendar date
    // (rejects 2026-02-30, 2026-13-01) and render a pretty, locale-independent
    // preview.

    private val YMD: DateTimeFormatter =
        DateTimeFormatter.ofPattern("uuuu-MM-dd", Locale.US)
            .withResolverStyle(ResolverStyle.STRICT)

    /**
     * Locale.US keeps the day and month names in English whatever the device locale.
     */
    private val PRETTY: DateTimeFormatter =
        DateTimeFormatter.ofPattern("EEE, MMM d, yyyy", Locale.US)

    /** The real calendar date in `YYYY-MM-DD`, or null if it is not one. */
    fun parseYmd(text: String?): LocalDate? {
        val t = text?.trim().orEmpty()
        // The pattern check rejects shapes such as "2026-1-5" before parsing; STRICT with uuuu
        // then rejects impossible dates like 2026-02-30.
        if (!t.matches(Regex("\\d{4}-\\d{2}-\\d{2}"))) return null
        return try {
            LocalDate.parse(t, YMD)
        } catch (_: Exception) {
            // Callers only ever see null for a failed parse, never an exception.
            null
        }
    }

    /** True when [text] is a genuine `YYYY-MM-DD` calendar date. */
    fun isValidYmd(text: String?): Boolean = parseYmd(text) != null

    /** Formats a [LocalDate] back to the canonical `YYYY-MM-DD`. */
    fun formatYmd(date: LocalDate): String = date.format(YMD)

    /**
     * A pretty, locale-independent preview ("Mon, Jan 1, 1990"), or "" for a
     * blank input, or the raw text when it does not yet parse (so the user
     * sees what they typed rather than a silent blank).
     */
    fun prettyYmd(text: String?): String {
        val t = text?.trim().orEmpty()
        if (t.isBlank()) return ""
        // "1990-01-01" gives "Mon, Jan 1, 1990"; "1990-01-0" comes back exactly as typed.
        return parseYmd(t)?.format(PRETTY) ?: t
    }

    /**
     * Milliseconds (UTC midnight) for a `YYYY-MM-DD`, suitable for seeding a
     * Material date-picker's selectable date. Null when [text] is not a real
     * date.
     */
    fun ymdToPickerMillis(text: String?): Long? {
        val date = parseYmd(text) ?: return null
        // Encoded at UTC midnight, so pickerMillisToYmd, which also reads UTC, returns the same
        // date; 1970-01-02 becomes 86400000.
        return date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
    }

    /**
     * The date a picker should open on: the current parsed value when valid,
     * otherwise [today] — never a blank or malformed default.
     */
    fun pickerMillisFor(
        text: String?,
        today: LocalDate = LocalDate.now(),
    ): Long = ymdToPickerMillis(text) ?: today.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

    /** A picked date is always a valid canonical `YYYY-MM-DD`. */
    fun pickerMillisToYmd(millis: Long): String =
        Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate().format(YMD)

    // --- Field input profile ----------------------------------------------
    // The input profile is picked from the field's label.

    enum class FieldKind { TEXT, EMAIL, PHONE, NUMBER, DECIMAL }

    // Label words that mark a decimal (money, rate, distance) or a whole-number field.
    private val WORD_SPLIT = Regex("[^a-z0-9]+")
    private val DECIMAL_WORDS =
        setOf("amount", "rate", "price", "budget", "salary", "balance", "miles", "mileage")
    private val NUMBER_WORDS = setOf(
        "qty", "quantity", "count", "days", "day", "hours", "hour", "minutes", "minute",
        "year", "years", "id", "ids", "seats", "age", "port", "zip", "extension", "cap",
    )

    /**
     * The narrowest correct input profile for a field, inferred from its label,
     * in the order email → phone → decimal → number, else plain text. A label
     * whose first word is "search" stays plain text.
     */
    fun fieldKindForLabel(label: String): FieldKind {
        val l = label.lowercase(Locale.US)
        // toSet keeps first-seen order and drops duplicates, so firstOrNull below is still the
        // label's first word.
        val words = l.split(WORD_SPLIT).filter { it.isNotBlank() }.toSet()
        // "Search email" stays plain text instead of becoming EMAIL.
        if (words.firstOrNull() == "search") return FieldKind.TEXT
        // WORD_SPLIT breaks "e-mail" into "e" and "mail", so it is matched on the raw label.
        if (words.contains("email") || l.contains("e-mail")) return FieldKind.EMAIL
        if (words.contains("phone") || words.contains("mobile")) return FieldKind.PHONE
        // "$" and "%" are separators for WORD_SPLIT, so they show up only in the raw label.
        if (
            l.contains("$") ||
            l.contains("%") ||
            words.any { it in DECIMAL_WORDS }
        ) {
            return FieldKind.DECIMAL
        }
        // Decimal is tested first, so "Rate per day" is DECIMAL even though "day" is a number
        // word.
        if (words.any { it in NUMBER_WORDS }) return FieldKind.NUMBER
        return FieldKind.TEXT
    }

    // --- Money -------------------------------------------------------------

    /**
     * The exact integer-cents value of an amount entered as dollars, or null
     * when it is not a valid non-negative dollar amount. Uses [BigDecimal] (via
     * the constructor, never a binary Double) so the amount converts to cents
     * exactly with half-up rounding — no float drift.
     */
    fun dollarsToCentsExact(text: String): Long? {
        // "$1,234.50" becomes "1234.50".
        val cleaned = text.trim().removePrefix("$").replace(",", "").trim()
        if (cleaned.isBlank()) return null
        val value = try {
            BigDecimal(cleaned)
        } catch (_: Exception) {
            return null
        }
        // Negatives are rejected and zero is accepted, returning 0.
        if (value.signum() < 0) return null
        // "12.345" becomes 1234.5 and rounds half-up to 1235; "0.005" becomes 1.
        return value.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toLong()
    }

}
