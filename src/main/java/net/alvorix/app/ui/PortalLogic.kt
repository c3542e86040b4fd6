package net.alvorix.app.ui

import kotlinx.serialization.json.JsonObject

// Pure helpers for the client portal (home aggregation +
// per-verb client decisions).
object PortalLogic {

    /** Inbox decisions a client can take on a pending approval request. */
    val QUOTE_DECISIONS = listOf("approve", "decline")

    /** Progress stage label with its "(n of m)" position when known, else the status. */
    fun progressLine(row: JsonObject): String {
        val stage = PayloadLogic.str(row, "progressStage")
        val stages = PayloadLogic.arrRaw(row, "progressStages")
        val stageIdx = PayloadLogic.int(row, "progressStageIndex")
        return when {
            // A blank stage falls back to the status even when an index and a stage list are
            // present.
            stage.isBlank() -> PayloadLogic.str(row, "status")
            // The index is zero-based, so index 1 with three stages reads "(2 of 3)".
            stageIdx != null && stages.isNotEmpty() -> "$stage (${stageIdx + 1} of ${stages.size})"
            else -> stage
        }
    }

    /** Total from the inbox `counts` object; 0 when the object or total is missing. */
    fun inboxTotal(inbox: JsonObject): Int {
        val counts = PayloadLogic.obj(inbox, "counts") ?: return 0
        return PayloadLogic.int(counts, "total") ?: 0
    }

    /**
     * Documents use the same title-key precedence and the same "#id" or dash fallback as other
     * rows.
     */
    fun documentTitle(row: JsonObject): String = AdminOpsLogic.rowTitle(row)

    /**
     * Only these three statuses are signable; any other status, blank included, returns false.
     */
    fun contractSignable(row: JsonObject): Boolean =
        PayloadLogic.str(row, "status") in setOf("sent", "awaiting", "partially-signed")

    fun authorizationAwaiting(row: JsonObject): Boolean =
        PayloadLogic.str(row, "status") == "awaiting"

    val PROPOSAL_DECISIONS = listOf("accept", "decline")
    val CHANGE_DECISIONS = listOf("approve", "decline")

    /** Portal languages as (code, display name). */
    val PORTAL_LANGS: List<Pair<String, String>> = listOf("en" to "English", "es" to "Español")

    /** Rating choices offered on a survey. */
    val SURVEY_RATINGS: List<Int> = listOf(1, 2, 3, 4, 5)
}
