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
 * JSON payload navigation and display helpers shared by the UI screens,
 * kept as pure functions rather than composable-local lambdas.
 */
object Phase3Logic {

    // Payload navigation ------------------------------------------------

    fun str(obj: JsonObject?, key: String): String =
        (obj?.get(key) as? JsonPrimitive)?.contentOrNullSafe() ?: ""

    /**
     * Null for a missing key, a JSON null, or an object or array value; str maps these same cases
     * to "".
     */
    fun strOrNull(obj: JsonObject?, key: String): String? =
        (obj?.get(key) as? JsonPrimitive)?.contentOrNullSafe()

    /**
     * The number parsers read the primitive's text, so a quoted "42" parses too. JSON null, a
     * decimal for int or long, and out-of-range values give null.
     */
    fun int(obj: JsonObject?, key: String): Int? =
        (obj?.get(key) as? JsonPrimitive)?.content?.toIntOrNull()

    fun long(obj: JsonObject?, key: String): Long? =
        (obj?.get(key) as? JsonPrimitive)?.content?.toLongOrNull()

    fun dbl(obj: JsonObject?, key: String): Double? =
        (obj?.get(key) as? JsonPrimitive)?.content?.toDoubleOrNull()

    /**
     * Only the exact lower-case "true" and "false" parse; anything else gives null.
     */
    fun bool(obj: JsonObject?, key: String): Boolean? =
        (obj?.get(key) as? JsonPrimitive)?.content?.toBooleanStrictOrNull()

    /**
     * Non-object items are skipped; a missing or non-array value yields an empty list.
     */
    fun arr(obj: JsonObject?, key: String): List<JsonObject> =
        (obj?.get(key) as? JsonArray)?.mapNotNull { it as? JsonObject } ?: emptyList()

    /**
     * Keeps every item, JsonNull included.
     */
    fun arrRaw(obj: JsonObject?, key: String): List<JsonElement> =
        (obj?.get(key) as? JsonArray)?.toList() ?: emptyList()

    fun obj(obj: JsonObject?, key: String): JsonObject? =
        obj?.get(key) as? JsonObject

    /** Content of the primitive, or null for an unquoted JSON `null`. */
    private fun JsonPrimitive.contentOrNullSafe(): String? =
        if (isString || content.let { it != "null" }) content else null

    /** Generic dashboard-value renderer (drilldown JSON is heterogeneous). */
    fun displayValue(key: String, element: JsonElement?): String? {
        if (element == null || element is JsonNull) return null
        // Objects and arrays render nothing.
        val p = element as? JsonPrimitive ?: return null
        val raw = p.contentOrNullSafe() ?: return null
        if (raw.isBlank()) return null
        // Integer-cents fields render through MirrorVocab money format.
        if (key.endsWith("Cents") || key == "totalCents" || key == "amountCents") {
            // Non-numeric text in a cents field is shown as-is.
            return raw.toLongOrNull()?.let { MirrorVocab.formatCents(it) } ?: raw
        }
        // Epoch-millisecond timestamps render as a date-time.
        val asLong = raw.toLongOrNull()
        // Both bounds are exclusive, so only 13-digit values count; second-based epochs and small
        // counts stay as numbers.
        if (asLong != null && asLong > 1_000_000_000_000L && asLong < 10_000_000_000_000L &&
            (key.endsWith("At") || key == "at")
        ) {
            // Formats in the device's default time zone. A new instance is built per call because
            // SimpleDateFormat is not thread-safe.
            val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
            return fmt.format(Date(asLong))
        }
        // Matches on the text, so a quoted "true" also shows Yes.
        return when (raw) {
            "true" -> "Yes"
            "false" -> "No"
            else -> raw
        }
    }

    /**
     * List order is display order; keys are payload field names.
     */
    val dashboardLabels = listOf(
        "legalName" to "Legal name",
        "dba" to "DBA / company",
        "stage" to "Pipeline stage",
        "status" to "Status",
        "contactName" to "Contact",
        "email" to "Email",
        "phone" to "Phone",
        "value" to "Value",
    )

    val triStateOptions = listOf("yes", "no", "unknown")

    val outreachChannels = listOf("Email", "Phone script", "Text message")

    val weekdays = listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")
}
