package net.alvorix.app.ui

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

// Pure helpers for generic collection rows, backup status,
// one-time-secret capture, and compliance rendering.
object AdminOpsLogic {

    /** DMARC report time windows offered on the Compliance screen. */
    val DMARC_WINDOWS: List<Pair<Int, String>> = listOf(7 to "7 days", 30 to "30 days", 90 to "90 days", 365 to "365 days")

    /** Sensible label for a backup lifecycle state. */
    fun backupStateLabel(state: String): String = when (state) {
        "", "none" -> "No backup bundle"
        else -> state.replaceFirstChar { it.uppercase() }
    }

    /** Best-effort human title for any heterogeneous row (staff, clients, …). */
    fun rowTitle(row: JsonObject): String {
        // Keys are tried in TITLE_KEYS order, so an earlier key wins, and a blank value falls
        // through to the next key.
        for (k in TITLE_KEYS) {
            val v = PayloadLogic.str(row, k)
            if (v.isNotBlank()) return v
        }
        val id = PayloadLogic.int(row, "id")
        // A row with no usable title key and no id shows a dash.
        return if (id != null) "#$id" else "—"
    }

    /**
     * Non-blank fields are joined in this fixed order with " · ". For example, role "admin" and
     * status "active" give "admin · active". A createdAt of zero or below is left out, and a row
     * with none of these fields gives an empty string.
     */
    fun rowMeta(row: JsonObject): String {
        val parts = ArrayList<String>()
        for (k in listOf("role", "status", "state", "verdict", "period", "bucket", "kind")) {
            val v = PayloadLogic.str(row, k)
            if (v.isNotBlank()) parts.add(v)
        }
        val ts = PayloadLogic.long(row, "createdAt")
        if (ts != null && ts > 0) parts.add(formatEpochMs(ts))
        return parts.joinToString(" · ")
    }

    /** Note for a brief in the sent state whose `sentBy` is explicitly null,
     *  i.e. one that was delivered automatically. */
    fun briefDeliveryNote(brief: JsonObject): String? {
        // "state" takes priority, and "status" is read only when state is blank.
        val status = PayloadLogic.str(brief, "state").ifBlank { PayloadLogic.str(brief, "status") }
        if (status != "sent") return null
        return when {
            // An absent sentBy key gives no note; only an explicit JSON null does.
            brief.containsKey("sentBy") && brief["sentBy"] is JsonNull ->
                "Delivered automatically"
            else -> null
        }
    }

    /** Server-issued secrets render once: the first non-blank value among [keys]. */
    fun shownOnceValue(response: JsonObject, vararg keys: String): String? {
        for (k in keys) {
            val v = PayloadLogic.strOrNull(response, k)
            if (!v.isNullOrBlank()) return v
        }
        return null
    }

    /** Recovery codes arrive either as a nested `recoveryCodes` object with a count,
     *  or as an array of code strings. */
    fun recoveryCodeLines(response: JsonObject): List<String> {
        val nested = PayloadLogic.obj(response, "recoveryCodes")
        // When recoveryCodes is an object, only its count is shown and no codes are listed. An
        // object without a count gives an empty list.
        if (nested != null) {
            val count = PayloadLogic.int(nested, "count")
            return if (count != null) listOf("$count recovery codes regenerated.") else emptyList()
        }
        // Array elements that are not primitives, and blank strings, are dropped.
        return PayloadLogic.arrRaw(response, "recoveryCodes").mapNotNull { (it as? JsonPrimitive)?.content }.filter { it.isNotBlank() }
    }

    /** Label/value rows summarising the AI provider configuration. */
    fun lawAiSummary(config: JsonObject): List<Pair<String, String>> {
        val out = ArrayList<Pair<String, String>>()
        PayloadLogic.str(config, "provider").let { if (it.isNotBlank()) out.add("Provider" to it) }
        PayloadLogic.bool(config, "configured")?.let { out.add("Configured" to (if (it) "Yes" else "No")) }
        PayloadLogic.int(config, "dailyCap")?.let { out.add("Daily cap" to it.toString()) }
        PayloadLogic.str(config, "freeNotice").let { if (it.isNotBlank()) out.add("Tier" to it) }
        return out
    }

    /**
     * The order is the precedence rowTitle uses, so reordering changes which title a row shows.
     */
    private val TITLE_KEYS = listOf("title", "displayName", "name", "business", "legalName", "clientName", "label", "invoiceNumber", "action")
}
