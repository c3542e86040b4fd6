package net.alvorix.app.ui

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import net.alvorix.app.ui.Phase3Logic.arr
import net.alvorix.app.ui.Phase3Logic.arrRaw
import net.alvorix.app.ui.Phase3Logic.bool
import net.alvorix.app.ui.Phase3Logic.int
import net.alvorix.app.ui.Phase3Logic.long
import net.alvorix.app.ui.Phase3Logic.obj
import net.alvorix.app.ui.Phase3Logic.str

/**
 * Pure parsers/formatters for the CtoS screen. All inputs are the web API's JSON payloads.
 */
object CtosLogic {

    // Friendly labels and unlock descriptions per key source; filled in the object's init block.
    val KEY_LABELS: Map<String, String>
    val KEY_UNLOCKS: Map<String, String>

    // ------------------------------------------------------------------
    // Case list -> report
    // ------------------------------------------------------------------

    /**
     * Parses a report payload -> { report: {...} }. Returns null if the report
     * object is missing.
     */
    fun parseReport(payload: JsonObject?): CaseReport? {
        val r = obj(payload, "report") ?: return null
        val byTypeObj = obj(r, "findingsByType")
        val caseObj = obj(r, "case")
        // The case is optional; rendering then titles the report "Case" and skips target and
        // status.
        val cs = if (caseObj != null) parseCase(caseObj) else null
        // A count is read from the primitive's content, so "3" and 3 both give 3; objects, arrays
        // and non-numeric values count as 0. Sorted by count, highest first, with ties kept in
        // payload order.
        val byType = byTypeObj?.entries
            ?.map { (k, v) -> k to ((v as? JsonPrimitive)?.content?.toIntOrNull() ?: 0) }
            ?.sortedBy { -it.second }
            ?: emptyList()
        val findings = arr(r, "findings").map { o ->
            FindingRow(
                id = 0,
                tool = str(o, "tool"),
                type = str(o, "type"),
                value = str(o, "value"),
                detail = str(o, "detail"),
                url = str(o, "url"),
                createdAt = long(o, "createdAt") ?: 0L,
            )
        }
        // Artifacts are read from the report object itself, not from the case.
        val artifacts = parseArtifacts(r)
        return CaseReport(
            case = cs,
            findingsByType = byType,
            findings = findings,
            artifacts = artifacts,
            footer = str(r, "footer"),
            generatedAt = long(r, "generatedAt") ?: 0L,
        )
    }

    /**
     * Renders a case report as plain text: header -> finding types -> findings -> artifacts -> footer.
     */
    fun renderReportText(report: CaseReport): String {
        val sb = StringBuilder()
        val c = report.case
        sb.appendLine("CToS case report — ${c?.title ?: "Case"}")
        if (c != null) {
            sb.appendLine("Target: ${c.target}${if (c.targetType.isNotBlank()) " (${c.targetType})" else ""}")
            sb.appendLine("Status: ${c.status}")
        }
        sb.appendLine()
        // The total is the number of parsed findings, which need not equal the sum of the per-type
        // counts.
        sb.appendLine("Findings (${report.findings.size})")
        for ((type, count) in report.findingsByType) {
            sb.appendLine("  $type: $count")
        }
        for (f in report.findings) {
            sb.appendLine()
            sb.appendLine("[${f.type}] ${f.value}")
            if (f.tool.isNotBlank()) sb.appendLine("  Tool: ${f.tool}")
            if (f.detail.isNotBlank()) sb.appendLine("  ${f.detail}")
            if (f.url.isNotBlank()) sb.appendLine("  ${f.url}")
        }
        if (report.artifacts.isNotEmpty()) {
            sb.appendLine()
            sb.appendLine("Artifacts (${report.artifacts.size})")
            for (a in report.artifacts) {
                sb.appendLine("  ${a.label}${if (a.tool.isNotBlank()) " — ${a.tool}" else ""}")
            }
        }
        if (report.footer.isNotBlank()) {
            sb.appendLine()
            sb.appendLine(report.footer)
        }
        // trim drops the newline left by the final appendLine.
        return sb.toString().trim()
    }

    // ------------------------------------------------------------------
    // Case detail: findings + artifacts
    // ------------------------------------------------------------------

    /** Findings list from a case detail payload. */
    fun parseFindings(casePayload: JsonObject?): List<FindingRow> =
        arr(casePayload, "findings").map { o ->
            FindingRow(
                id = int(o, "id") ?: 0,
                tool = str(o, "tool"),
                type = str(o, "type"),
                value = str(o, "value"),
                detail = str(o, "detail"),
                url = str(o, "url"),
                createdAt = long(o, "createdAt") ?: 0L,
            )
        }

    fun parseArtifacts(casePayload: JsonObject?): List<ArtifactRow> =
        arr(casePayload, "artifacts").map { o ->
            ArtifactRow(
                id = int(o, "id") ?: 0,
                tool = str(o, "tool"),
                kind = str(o, "kind"),
                label = str(o, "label"),
                createdAt = long(o, "createdAt") ?: 0L,
            )
        }

    // ------------------------------------------------------------------
    // Finding types
    // ------------------------------------------------------------------

    fun findingTypes(workspace: JsonObject?): List<String> =
        arrRaw(workspace, "findingTypes").mapNotNull { (it as? JsonPrimitive)?.content }
            .filter { it.isNotBlank() }

    // ------------------------------------------------------------------
    // Key-source status
    // ------------------------------------------------------------------

    enum class KeyStatus { CONFIGURED, NOT_CONFIGURED, UNAVAILABLE }

    /**
     * Maps a raw key-source value to a status. Only booleans count; anything else (a raw
     * string, null, or omission) is treated as UNAVAILABLE rather than assumed CONFIGURED.
     */
    fun keyStatusOf(v: JsonElement?): KeyStatus = when (v) {
        // A key source the server omitted is UNAVAILABLE, not NOT_CONFIGURED.
        null -> KeyStatus.UNAVAILABLE
        is JsonPrimitive -> when {
            // Checked before booleanOrNull because a quoted "true" or "false" would otherwise
            // parse as a boolean; only a bare JSON boolean may report a state.
            v.isString -> KeyStatus.UNAVAILABLE
            v.booleanOrNull == true -> KeyStatus.CONFIGURED
            v.booleanOrNull == false -> KeyStatus.NOT_CONFIGURED
            else -> KeyStatus.UNAVAILABLE
        }
        else -> KeyStatus.UNAVAILABLE
    }

    /**
     * Separates a missing keySources object from an empty one; parseKeySources returns an empty
     * list for both.
     */
    fun keySourcesReported(workspace: JsonObject?): Boolean =
        obj(workspace, "keySources") != null

    /** Key sources from the workspace payload, with friendly labels. */
    fun parseKeySources(workspace: JsonObject?): List<KeySource> {
        val ks = obj(workspace, "keySources") ?: return emptyList()
        // Sorted by position in KEY_LABELS iteration order. Sources with no label get index -1 and
        // sort ahead of all labelled ones, keeping their payload order since sortedBy is stable.
        return ks.entries.map { (k, v) ->
            KeySource(k, KEY_LABELS[k] ?: k, keyStatusOf(v))
        }.sortedBy { KEY_LABELS.keys.indexOf(it.source) }
    }

    fun keyStatusWord(status: KeyStatus): String = when (status) {
        KeyStatus.CONFIGURED -> "Configured"
        KeyStatus.NOT_CONFIGURED -> "Not configured"
        KeyStatus.UNAVAILABLE -> "Status unavailable"
    }

    fun keyGuidance(ks: KeySource): String? = when (ks.status) {
        KeyStatus.CONFIGURED -> null
        // Falls back to the bare instruction when the source has no unlock description.
        KeyStatus.NOT_CONFIGURED -> KEY_UNLOCKS[ks.source]?.let { "Unlocks $it. Set in web Command settings." }
            ?: "Set in web Command settings."
        KeyStatus.UNAVAILABLE -> "The server did not report a state for this source."
    }

    // ------------------------------------------------------------------
    // OPSEC profile
    // ------------------------------------------------------------------

    fun parseProfile(workspace: JsonObject?): OpsecProfile? {
        val p = obj(workspace, "profile") ?: return null
        return OpsecProfile(
            doh = str(p, "doh").ifBlank { "google" },
            dohCustom = str(p, "dohCustom"),
            uaRotate = bool(p, "uaRotate") ?: false,
            jitterMs = int(p, "jitterMs") ?: 0,
        )
    }

}
