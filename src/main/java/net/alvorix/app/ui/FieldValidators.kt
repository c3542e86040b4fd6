package net.alvorix.app.ui

/**
 * Client-side field validators for the forms. Each helper returns a
 * plain-language inline error message, or `null` when the value is fine.
 */
object FieldValidators {

    const val EMAIL_MESSAGE = "Enter a valid email address."
    const val PHONE_MESSAGE = "Enter a valid phone number."
    const val POSITIVE_MONEY_MESSAGE = "Enter an amount greater than zero."
    const val MONEY_MESSAGE = "Enter the amount as dollars, for example 50.00."
    const val DATE_MESSAGE = "Enter a date as YYYY-MM-DD."
    const val NUMBER_MESSAGE = "Enter a whole number."

    /** Required: a blank [value] yields "<fieldPhrase> is required." */
    fun required(value: String, fieldPhrase: String): String? =
        if (value.isBlank()) "$fieldPhrase is required." else null

    /** A valid email when present; blank is allowed (the field is optional). */
    fun emailIfPresent(value: String): String? {
        val v = value.trim()
        if (v.isEmpty()) return null
        return if (isEmailShape(v)) null else EMAIL_MESSAGE
    }

    /** A valid email, required. */
    fun email(value: String): String? {
        val v = value.trim()
        return if (v.isNotEmpty() && isEmailShape(v)) null else EMAIL_MESSAGE
    }

    private fun isEmailShape(v: String): Boolean {
        val at = v.indexOf('@')
        // A negative index means no '@' and zero means nothing before it; the second check rejects
        // more than one '@'.
        if (at <= 0 || at != v.lastIndexOf('@')) return false
        val domain = v.substring(at + 1)
        // The shortest accepted domain is three characters, such as "a.b".
        if (domain.length < 3 || domain.startsWith(".") || domain.endsWith(".")) return false
        if (v.any { it.isWhitespace() }) return false
        val dot = domain.lastIndexOf('.')
        return dot in 1 until domain.length - 1
    }

    /**
     * A plausible phone (digits, separators, spaces, +, parens, with 7 to 15
     * digits) when present.
     */
    fun phoneIfPresent(value: String): String? {
        val v = value.trim()
        if (v.isEmpty()) return null
        // Only digits and these separators are allowed; the digit count ignores the separators, so
        // "+1 (555) 123-4567" counts 11 digits.
        val allowed = v.all { it.isDigit() || it in "+()-. " }
        val digits = v.count { it.isDigit() }
        return if (allowed && digits in 7..15) null else PHONE_MESSAGE
    }

    /** A dollar amount greater than zero, only enforced when present. */
    fun positiveMoneyIfPresent(value: String): String? {
        val v = value.trim()
        if (v.isEmpty()) return null
        // Text that does not parse gets the format message rather than the greater-than-zero
        // message; "$1,250.00" parses to 1250.0.
        val dollars = parseDollars(v) ?: return MONEY_MESSAGE
        return if (dollars > 0) null else POSITIVE_MONEY_MESSAGE
    }

    /** The amount must be present and greater than zero. */
    fun positiveMoney(value: String): String? {
        val v = value.trim()
        if (v.isEmpty()) return POSITIVE_MONEY_MESSAGE
        val dollars = parseDollars(v) ?: return MONEY_MESSAGE
        return if (dollars > 0) null else POSITIVE_MONEY_MESSAGE
    }

    /**
     * Only one leading "$" is removed, and trimming afterwards lets "$ 50" parse.
     */
    private fun parseDollars(v: String): Double? =
        v.removePrefix("$").replace(",", "").trim().toDoubleOrNull()

    /** A YYYY-MM-DD date when present. */
    fun dateIfPresent(value: String): String? {
        val v = value.trim()
        if (v.isEmpty()) return null
        return if (isYmd(v)) null else DATE_MESSAGE
    }

    /** A YYYY-MM-DD date, required. */
    fun date(value: String): String? {
        val v = value.trim()
        // Blank text fails isYmd because splitting it yields one part, so the field is required
        // without a separate check.
        return if (isYmd(v)) null else DATE_MESSAGE
    }

    private fun isYmd(v: String): Boolean {
        val parts = v.split("-")
        if (parts.size != 3) return false
        if (parts[0].length != 4 || parts[1].length != 2 || parts[2].length != 2) return false
        val year = parts[0].toIntOrNull() ?: return false
        val month = parts[1].toIntOrNull() ?: return false
        val day = parts[2].toIntOrNull() ?: return false
        if (month !in 1..12 || day < 1) return false
        val daysInMonth = when (month) {
            1, 3, 5, 7, 8, 10, 12 -> 31
            4, 6, 9, 11 -> 30
            // 2000 is a leap year and 1900 is not, so 1900-02-29 fails.
            2 -> if (isLeap(year)) 29 else 28
            else -> return false
        }
        return day <= daysInMonth
    }

    private fun isLeap(year: Int): Boolean =
        (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)

    /** A whole number when present. */
    fun wholeNumberIfPresent(value: String): String? {
        val v = value.trim()
        if (v.isEmpty()) return null
        // Anything outside the Int range fails, and a leading sign such as "-5" passes.
        return if (v.toIntOrNull() != null) null else NUMBER_MESSAGE
    }

    /**
     * Returns the first non-null error among [errors], or null when all pass —
     * so a screen can block submit until every field is valid.
     */
    fun firstError(vararg errors: String?): String? = errors.firstNotNullOfOrNull { it }
}
