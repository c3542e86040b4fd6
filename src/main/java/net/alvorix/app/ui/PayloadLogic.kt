package net.alvorix.app.ui

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Pure logic for the mirrors.
 *
 * JSON payload navigation and display helpers shared by the UI screens,
 * kept as pure functions rather than composable-local lambdas.
 */
object PayloadLogic {

    /**
     * List order is display order; keys are payload field names.
     */
    val MERGE_FIELDS: List<Pair<String, String>> = listOf(
        "legalName" to "Legal name",
        "dba" to "DBA / company",
        "stage" to "Pipeline stage",
        "status" to "Status",
        "contactName" to "Contact",
        "email" to "Email",
        "phone" to "Phone",
        "value" to "Value",
    )

    val HYGIENE_STATES: List<String> = listOf("yes", "no", "unknown")

    val OUTREACH_CHANNELS: List<String> = listOf("Email", "Phone script", "Text message")

    val WEEKDAYS: List<String> = listOf(
        "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday",
    )

    // ---- JSON helpers over loosely-typed sections --------------------------
    // Payload navigation ------------------------------------------------

    fun str(obj: JsonObject?, key: String): String = (obj?.get(key) as? JsonPrimitive)?.contentOrNullSafe().orEmpty()

    /**
     * Null for a missing key, a JSON null, or an object or array value; str maps these same cases
     * to "".
     */
    fun strOrNull(obj: JsonObject?, key: String): String? = (obj?.get(key) as? JsonPrimitive)?.contentOrNullSafe()

    /**
     * The number parsers read the primitive's text, so a quoted "42" parses too. JSON null, a
     * decimal for int or long, and out-of-range values give null.
     */
    fun int(obj: JsonObject?, key: String): Int? = (obj?.get(key) as? JsonPrimitive)?.content?.toIntOrNull()

    fun long(obj: JsonObject?, key: String): Long? = (obj?.get(key) as? JsonPrimitive)?.content?.toLongOrNull()

    fun dbl(obj: JsonObject?, key: String): Double? = (obj?.get(key) as? JsonPrimitive)?.content?.toDoubleOrNull()

    /**
     * Only exact lowercase "true" or "false" parse, and anything else is null.
     *
     * Only the exact lower-case "true" and "false" parse; anything else gives null.
     */
    fun bool(obj: JsonObject?, key: String): Boolean? =
        (obj?.get(key) as? JsonPrimitive)?.content?.toBooleanStrictOrNull()

    /**
     * Entries that are not objects are dropped silently.
     *
     * Non-object items are skipped; a missing or non-array value yields an empty list.
     */
    fun arr(obj: JsonObject?, key: String): List<JsonObject> =
        (obj?.get(key) as? JsonArray)?.mapNotNull { it as? JsonObject } ?: emptyList()

    /**
     * Keeps every item, JsonNull included.
     */
    fun arrRaw(obj: JsonObject?, key: String): List<JsonElement> =
        (obj?.get(key) as? JsonArray)?.toList() ?: emptyList()

    fun obj(obj: JsonObject?, key: String): JsonObject? = obj?.get(key) as? JsonObject

    /**
     * An unquoted JSON null yields null, but a quoted "null" string keeps its text, because only
     * non-string primitives are checked.
     *
     * Content of the primitive, or null for an unquoted JSON `null`.
     */
    private fun JsonPrimitive.contentOrNullSafe(): String? =
        if (isString) content else if (content == "null") null else content

    // ---- Generic display formatting (fields-table values) ------------------

    /** Human display for a generic field value (money from *Cents keys, epoch
     *  millis from At-suffixed keys, booleans, else the content). Null for
     *  null, absent or blank values.
     *  Generic dashboard-value renderer (drilldown JSON is heterogeneous). */
    fun displayValue(key: String, element: JsonElement?): String? {
        if (element == null || element is JsonNull) return null
        // Objects and arrays render nothing.
        val p = element as? JsonPrimitive ?: return null
        val raw = p.contentOrNullSafe() ?: return null
        if (raw.isBlank()) return null
        // Integer-cents fields render through MirrorVocab money format.
        val isCents = key.endsWith("Cents") || key == "totalCents" || key == "amountCents"
        // A cents value that isn't a whole number is shown as its raw text.
        // Non-numeric text in a cents field is shown as-is.
        if (isCents) return raw.toLongOrNull()?.let { MirrorVocab.formatCents(it) } ?: raw
        // Epoch-millisecond timestamps render as a date-time.
        raw.toLongOrNull()?.let { millis ->
            // Both bounds are exclusive, so only 13-digit values count; second-based epochs and small
            // counts stay as numbers.
            if (millis > 1_000_000_000_000L && millis < 10_000_000_000_000L && (key.endsWith("At") || key == "at")) {
                return formatEpochMs(millis)
            }
        }
        // Matches on the text, so a quoted "true" also shows Yes.
        if (raw == "true") return "Yes"
        if (raw == "false") return "No"
        return raw
    }

    // ---- Verify ------------------------------------------------------------

    /** Effective status for display: "Revoked" for a stored revoked status,
     *  "Expired" once the expiry date is before today, else "Valid". */
    fun verificationStatus(v: JsonObject, today: String): String {
        // storedStatus is read only when status is blank or absent.
        val stored = str(v, "status").ifBlank { str(v, "storedStatus") }
        if (stored.equals("revoked", ignoreCase = true)) return "Revoked"
        val expiry = str(v, "expiryDate")
        // This compares strings, so both dates must share one zero-padded format where text order
        // equals date order. An expiry equal to today stays Valid.
        if (expiry.isNotBlank() && expiry < today) return "Expired"
        return "Valid"
    }

    /** Suggested keeper of a duplicates pair. */
    fun suggestedWinnerId(pair: JsonObject): Int? =
        int(pair, "suggestedWinnerId")

    // ---- Outreach ----------------------------------------------------------

    fun criteriaStage(criteria: JsonObject?): String? = strOrNull(criteria, "stage")?.takeIf { it.isNotBlank() }

    /**
     * A blank "query" does not fall back to "q", because it is an empty string rather than null,
     * so the result is null.
     */
    fun criteriaQuery(criteria: JsonObject?): String? =
        (strOrNull(criteria, "query") ?: strOrNull(criteria, "q"))?.takeIf { it.isNotBlank() }

    // ---- Ops ----------------------------------------------------------------

    fun hygieneCounts(items: List<JsonObject>): Triple<Int, Int, Int> {
        var yes = 0; var no = 0; var unknown = 0
        // A missing state or any value other than "yes" or "no" counts as unknown.
        for (i in items) when (str(i, "state")) {
            "yes" -> yes++
            "no" -> no++
            else -> unknown++
        }
        return Triple(yes, no, unknown)
    }

    /** "1h 12m" / "38m" from whole seconds. */
    fun formatDurationSeconds(totalSeconds: Long): String {
        // Leftover seconds are dropped: 4330 gives "1h 12m", and 59 gives "0m".
        val h = totalSeconds / 3600
        val m = (totalSeconds % 3600) / 60
        return if (h > 0) "${h}h ${m}m" else "${m}m"
    }

    /** "2h" / "30m" / "" from a minutes target. */
    fun formatTargetMinutes(min: Int?): String = when {
        min == null -> ""
        // For example, 120 gives "2h", 90 gives "1h 30m" and 45 gives "45m".
        min >= 60 && min % 60 == 0 -> "${min / 60}h"
        min >= 60 -> "${min / 60}h ${min % 60}m"
        else -> "${min}m"
    }

    /** True if the message is a hard-gate refusal (signed authorization required). */
    fun isGateRefusal(message: String): Boolean =
        message.contains("signed authorization", ignoreCase = true) ||
            message.contains("Hard gate", ignoreCase = true)

    /** Weekday label for a zero-based index into [WEEKDAYS]; "" when out of range. */
    fun weekdayLabel(weekday: Int?): String = weekday?.let { WEEKDAYS.getOrNull(it) }.orEmpty()
}

/**
 * Epoch milliseconds as "yyyy-MM-dd HH:mm". Formats in the device's default time zone. A new
 * instance is built per call because SimpleDateFormat is not thread-safe.
 */
fun formatEpochMs(ms: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(ms))

// The PayloadLogic readers with the section as receiver: `x.str("k")`, `x.obj("k")`, ...
fun JsonObject?.str(key: String): String = PayloadLogic.str(this, key)
fun JsonObject?.int(key: String): Int? = PayloadLogic.int(this, key)
fun JsonObject?.long(key: String): Long? = PayloadLogic.long(this, key)
fun JsonObject?.bool(key: String): Boolean? = PayloadLogic.bool(this, key)
fun JsonObject?.arr(key: String): List<JsonObject> = PayloadLogic.arr(this, key)
fun JsonObject?.arrRaw(key: String): List<JsonElement> = PayloadLogic.arrRaw(this, key)
fun JsonObject?.obj(key: String): JsonObject? = PayloadLogic.obj(this, key)
