package net.alvorix.app.ui

import kotlinx.serialization.json.JsonObject

// Pure helpers the portal Threat Briefs / Monthly Reports screens render from
// (the client home's `threatBriefs` / `monthlyReports` lists). No Android, no VM.
object PortalBriefsLogic {

    fun briefs(home: JsonObject): List<JsonObject> = PayloadLogic.arr(home, "threatBriefs")
    fun reports(home: JsonObject): List<JsonObject> = PayloadLogic.arr(home, "monthlyReports")

    /** The mailbox sections are hidden entirely when absent from the home payload. */
    fun sectionPresent(home: JsonObject, key: String): Boolean = home.containsKey(key)

    /** Pick the most useful title from a brief row (title → period → fallback). */
    fun briefTitle(row: JsonObject): String {
        val t = PayloadLogic.str(row, "title")
        if (t.isNotBlank()) return t
        val p = PayloadLogic.str(row, "period")
        return if (p.isNotBlank()) "Threat brief — $p" else "Threat brief"
    }

    fun reportTitle(row: JsonObject): String {
        val p = PayloadLogic.str(row, "period")
        return if (p.isNotBlank()) "Monthly report — $p" else "Monthly report"
    }

    /** Meta line: "<period> · Delivered <date>" — omits whatever is missing; the period
     *  is only listed when the title did not already fall back to it. */
    fun briefMeta(row: JsonObject): String? {
        val parts = buildList {
            // The period is added only when a non-blank title exists. Without one, briefTitle
            // already shows the period, and listing it here would repeat it.
            PayloadLogic.str(row, "period").takeIf { it.isNotBlank() }?.let { if (PayloadLogic.str(row, "title").isNotBlank()) add(it) }
            deliveredPart(row)?.let(::add)
        }
        // Gives null rather than an empty string when neither part exists.
        return parts.joinToString(" · ").ifBlank { null }
    }

    /**
     * There is no period part because reportTitle always shows the period when one exists.
     */
    fun reportMeta(row: JsonObject): String? = deliveredPart(row)

    private fun deliveredPart(row: JsonObject): String? {
        val ms = PayloadLogic.long(row, "deliveredAt")
        // A zero or negative deliveredAt is treated as absent.
        return if (ms != null && ms > 0) "Delivered ${formatEpochMs(ms)}" else null
    }

    fun body(row: JsonObject): String = PayloadLogic.str(row, "body")

    // Copy
    const val BRIEFS_EMPTY = "No threat briefs delivered yet."
    const val REPORTS_EMPTY = "No monthly reports delivered yet."
}
