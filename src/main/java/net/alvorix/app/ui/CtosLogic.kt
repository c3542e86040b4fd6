package net.alvorix.app.ui

import java.security.MessageDigest
import java.util.Locale
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import net.alvorix.app.data.api.ApiException
import net.alvorix.app.ui.PayloadLogic.arr
import net.alvorix.app.ui.PayloadLogic.arrRaw
import net.alvorix.app.ui.PayloadLogic.bool
import net.alvorix.app.ui.PayloadLogic.int
import net.alvorix.app.ui.PayloadLogic.long
import net.alvorix.app.ui.PayloadLogic.obj
import net.alvorix.app.ui.PayloadLogic.str
import net.alvorix.app.ui.PayloadLogic.strOrNull

/**
 * Pure, Android-free logic for the CToS surface: the tool group each tool belongs to, parsing
 * of the tool catalog and saved cases out of a workspace payload, case chip labels, and the
 * typed refusal check for a case that no longer exists.
 *
 * Pure parsers/formatters for the CtoS screen. All inputs are the web API's JSON payloads.
 *
 * Parsing, status mapping and payload building for the CToS workspace:
 * free functions of (JSON, small inputs) → view model. The [PayloadLogic]
 * readers do the extraction; this object owns only the shapes and
 * vocabulary.
 *
 * Holds the tool, run and profile types and has no state of its own. The nested classes are not
 * inner, so they are created without a CtosLogic instance.
 *
 * Holds no state of its own; it only groups the result and run types under one name.
 *
 * Platform Tools tab helpers: the tool catalog parsed from the workspace
 * payload plus the tab's fixed label / purpose / mode vocabulary, kept in
 * one place instead of scattered through composables.
 */
object CtosLogic {

    // ----------------------------------------------------------------------------------------
    // 1. Tool groups
    // ----------------------------------------------------------------------------------------

    /** The workbench groups every CToS tool is filed under. A tool group with its title and subtitle. */
    enum class Group(val title: String, val subtitle: String) {
        /**
         * The declaration order here is the canonical order groupsPresent shows the groups in.
         * Reordering these entries reorders the workbench.
         */
        PROFILER("Profiler", "People and handle recon"),
        INFRASTRUCTURE("Infrastructure", "Domains, addresses and sites"),
        FILES("Files & Numbers", "Media metadata, file hashes, phone parse"),
        UTILITIES("Utilities", "Local-compute toolbox"),
    }

    /** The exact refusal message returned for a case that does not exist. */
    const val CASE_GONE_MESSAGE = "That CToS case does not exist."

    // ----------------------------------------------------------------------------------------
    // 2. Provider keys
    // ----------------------------------------------------------------------------------------

    // Friendly labels and unlock descriptions per key source.

    /** Friendly names for the server-side provider keys, keyed by the raw key name. Display names
     *  for each credentialed tool. */
    val KEY_LABELS: Map<String, String> = mapOf(
        "hibp" to "Have I Been Pwned",
        "greynoise" to "GreyNoise",
        "virustotal" to "VirusTotal",
        "abuseipdb" to "AbuseIPDB",
        "shodan" to "Shodan",
        "securitytrails" to "SecurityTrails",
        "anthropic" to "Anthropic",
        "openai" to "OpenAI",
    )

    /** What each provider key unlocks, keyed by the raw key name. `tool -> what it's actually for`. */
    val KEY_UNLOCKS: Map<String, String> = mapOf(
        "hibp" to "breach exposure lookups",
        "greynoise" to "internet-noise context for IP addresses",
        "virustotal" to "file and URL verdicts",
        "abuseipdb" to "IP abuse reports",
        "shodan" to "host intelligence",
        "securitytrails" to "DNS and domain history",
        "anthropic" to "AI Analyst answers over a case's findings",
        "openai" to "AI Analyst answers over a case's findings",
    )

    // ----------------------------------------------------------------------------------------
    // 3. Run tracking
    // ----------------------------------------------------------------------------------------

    /** The exact refusal message returned for a tool run that does not exist. */
    const val RUN_GONE_MESSAGE = "That CToS tool run does not exist."

    /** Poll interval and the maximum number of polls per watched run. */
    const val RUN_POLL_INTERVAL_MS: Long = 1500L
    /**
     * This bounds how long one run is watched. 400 polls at 1500 ms apart is at least 600,000 ms,
     * about ten minutes, plus the time each request takes.
     */
    const val RUN_POLL_MAX: Int = 400

    /** Maximum number of consecutive missed polls for a watched run. */
    const val RUN_POLL_MAX_MISSES: Int = 3

    // ----------------------------------------------------------------------------------------
    // 4. Per-tool arg shaping
    // ----------------------------------------------------------------------------------------

    // Acronyms that should be written out in caps when the server's raw key
    // is turned into a display label.
    /** Key-name parts that are upper-cased whole instead of title-cased when a label is prettified.
     *  Lower-case technical terms and abbreviations recognised as kinds. */
    private val KEY_ACRONYMS: Set<String> = setOf(
        "spf", "dkim", "dmarc", "dns", "tls", "ssl", "ip", "ipv4", "ipv6", "url", "uri",
        "http", "https", "html", "mx", "ns", "soa", "txt", "asn", "rdap", "id", "os", "ua", "cve",
    )

    /** Tools that offer a depth option. Tools that take a depth option. The two fixed credential
     *  `kind`s. */
    val DEPTH_TOOLS: Set<String> = setOf("username", "quickrecon")

    /**
     * Tools whose behaviour is selected by an enumerated argument. The first element of each
     * value is the argument name and the [Pair]s are (raw value -> chip label).
     *
     * Tools that take a single-mode option: tool -> (optionKey, choices).
     * Tool name -> (parameter name, selectable modes as value to label).
     */
    val MODE_TOOLS: Map<String, Pair<String, List<Pair<String, String>>>> = mapOf(
        "base64" to ("mode" to listOf("encode" to "Encode", "decode" to "Decode")),
        "hex" to ("mode" to listOf("encode" to "Encode", "decode" to "Decode")),
        "defang" to ("mode" to listOf("defang" to "Defang", "refang" to "Refang")),
        "jsonformat" to ("mode" to listOf("pretty" to "Pretty-print", "minify" to "Minify")),
    )

    // ----------------------------------------------------------------------------------------
    // 5. Multiline tools
    // ----------------------------------------------------------------------------------------

    /** Tools whose input is a long pasted blob and so get a multiline field, not one line.
     *  Free-picker tool names listed without a mode selector. */
    val MULTILINE_TOOLS: Set<String> = setOf("extractor", "jwt", "uaparse", "jsonformat")

    /**
     * Tool names are matched exactly and case-sensitively against the payload's `name`. Any new or
     * renamed tool lands in Infrastructure until it is listed here. Because every name maps to
     * exactly one group, toolsInGroup and groupsPresent never show a tool twice or drop it.
     */
    fun groupFor(toolName: String): Group = when (toolName) {
        // Tool names not listed here fall back to Infrastructure.
        "whois" -> Group.INFRASTRUCTURE
        "dns" -> Group.INFRASTRUCTURE
        "ip" -> Group.INFRASTRUCTURE
        "email" -> Group.UTILITIES
        "urlanalyze" -> Group.UTILITIES
        "filehash" -> Group.FILES
        "hashanalyze" -> Group.UTILITIES
        "password" -> Group.UTILITIES
        "username" -> Group.PROFILER
        "fingerprint" -> Group.INFRASTRUCTURE
        "diligence" -> Group.PROFILER
        "dashboard" -> Group.INFRASTRUCTURE
        "analyst" -> Group.PROFILER
        "composite" -> Group.PROFILER
        "quickrecon" -> Group.PROFILER
        "phone" -> Group.FILES
        "jwt" -> Group.UTILITIES
        "uaparse" -> Group.UTILITIES
        "metadata" -> Group.FILES
        "cidr" -> Group.UTILITIES
        "ports" -> Group.UTILITIES
        "base64" -> Group.UTILITIES
        "hex" -> Group.UTILITIES
        "defang" -> Group.UTILITIES
        "jsonformat" -> Group.UTILITIES
        "timestamp" -> Group.UTILITIES
        "extractor" -> Group.UTILITIES
        else -> Group.INFRASTRUCTURE
    }

    /**
     * Parse the workspace's `tools` array into [ToolMeta] rows, in payload order. Entries with a
     * blank `name` are dropped.
     *
     * The tool catalog off the workspace payload. A missing workspace or
     * `tools` array yields an empty list; entries with a blank name are
     * dropped.
     */
    fun parseTools(workspace: JsonObject?): List<ToolMeta> =
        PayloadLogic.arr(workspace, "tools").map { t ->
            // str gives "" for a missing, JSON null or non-primitive name, so those entries are
            // dropped here too. arr has already skipped array items that are not objects. The
            // other text fields fall back to "" the same way. network and gated are true only for
            // the exact text "true", bare or quoted; a missing key, null, "yes" or "1" all count
            // as false. A duplicate name is kept as a separate entry.
            ToolMeta(
                name = PayloadLogic.str(t, "name"),
                label = PayloadLogic.str(t, "label"),
                desc = PayloadLogic.str(t, "desc"),
                inputHint = PayloadLogic.str(t, "input"),
                network = PayloadLogic.bool(t, "network") == true,
                kind = PayloadLogic.str(t, "kind"),
                gated = PayloadLogic.bool(t, "gated") == true,
            )
        }.filter { it.name.isNotBlank() }

    /** The subset of [tools] filed under [group]. */
    fun toolsInGroup(tools: List<ToolMeta>, group: Group): List<ToolMeta> = tools.filter { groupFor(it.name) == group }

    /** The groups that have at least one live tool, in the canonical [Group] order (empty groups are omitted). */
    fun groupsPresent(tools: List<ToolMeta>): List<Group> = Group.entries.filter { g -> tools.any { groupFor(it.name) == g } }

    /** Decode one `cases[]` item, or null when it carries no id. */
    fun parseCase(obj: JsonObject): CaseRow? {
        // An item without an id is dropped here, and parseCases skips it. The counts and
        // `updatedAt` fall back to 0 below, so a partial row still renders.
        val id = PayloadLogic.int(obj, "id") ?: return null
        // The id is the only required field. The text fields are read as PayloadLogic.str returns
        // them, with no blank check.
        return CaseRow(
            id = id,
            title = PayloadLogic.str(obj, "title"),
            target = PayloadLogic.str(obj, "target"),
            targetType = PayloadLogic.str(obj, "targetType"),
            note = PayloadLogic.str(obj, "note"),
            status = PayloadLogic.str(obj, "status"),
            findings = PayloadLogic.int(obj, "findings") ?: 0,
            artifacts = PayloadLogic.int(obj, "artifacts") ?: 0,
            updatedAt = PayloadLogic.long(obj, "updatedAt") ?: 0L,
        )
    }

    /** Decode the workspace's `cases` array into [CaseRow]s (an entry without an id is skipped). */
    fun parseCases(workspace: JsonObject?): List<CaseRow> = PayloadLogic.arr(workspace, "cases").mapNotNull { parseCase(it) }

    /** The chip label for a case: "#id · title". */
    fun caseChipLabel(c: CaseRow): String = "#${c.id} \u00b7 ${c.title}"

    /**
     * The case a chip label refers to: matched by the id parsed from the label when there is one,
     * otherwise by an exact title match.
     */
    fun caseFromChip(cases: List<CaseRow>, chip: String): CaseRow? {
        // The chip "#12 · Recon" becomes "12 · Recon", then "12", then 12. A chip with no " ·" is
        // parsed whole, so a purely numeric title such as "2024" is read as an id and never
        // reaches the title match.
        val id = chip.removePrefix("#").substringBefore(" \u00b7").trim().toIntOrNull()
        // Once an id parses, the id decides the match. A missing id returns null rather than
        // falling back to the title.
        if (id != null) {
            return cases.firstOrNull { it.id == id }
        }
        // Only chips with no leading number get here. The title must match exactly, and the first
        // case with that title wins.
        return cases.firstOrNull { it.title == chip }
    }

    /** The workspace's `casesTotal`, or null when absent. */
    fun casesTotal(workspace: JsonObject?): Int? = PayloadLogic.int(workspace, "casesTotal")

    /** The case payload's `findingsTotal`, or null when absent. */
    fun findingsTotal(casePayload: JsonObject?): Int? = PayloadLogic.int(casePayload, "findingsTotal")

    /** The case payload's `artifactsTotal`, or null when absent. */
    fun artifactsTotal(casePayload: JsonObject?): Int? = PayloadLogic.int(casePayload, "artifactsTotal")

    /** The case count line: the listed count, qualified by the total only when it differs. */
    fun caseCountLine(total: Int?, listed: Int): String = if (total != null && total != listed) "$listed of $total cases" else "${total ?: listed} cases"

    /**
     * Look up one artifact's `content` object in an export payload (inside an `export` wrapper
     * or not), matched by `(label, tool, createdAt)`. Returns null when no artifact matches or
     * the match carries no content object.
     */
    fun artifactContent(exportPayload: JsonObject?, label: String, tool: String, createdAt: Long): JsonObject? {
        // The artifacts are read from the `export` object when the payload wraps them in one, and
        // from the payload itself otherwise.
        val exp = PayloadLogic.obj(exportPayload, "export") ?: exportPayload
        // A missing `createdAt` counts as 0, so a lookup with createdAt 0 also matches artifacts
        // that lack the field. If several artifacts share the same triple, the first in payload
        // order is returned.
        val match = PayloadLogic.arr(exp, "artifacts").firstOrNull { a ->
            PayloadLogic.str(a, "label") == label &&
                PayloadLogic.str(a, "tool") == tool &&
                (PayloadLogic.long(a, "createdAt") ?: 0L) == createdAt
        } ?: return null
        // A `content` value that is a string, array, number or null yields null, just as a missing
        // match does.
        return match["content"] as? JsonObject
    }

    /** True when [status] + [message] is the 403 unknown-case refusal. */
    fun isCaseGoneRefusal(status: Int, message: String?): Boolean = status == 403 && message == CASE_GONE_MESSAGE

    /** True when [error] is an [ApiException] carrying the 403 unknown-case refusal. */
    fun isCaseGone(error: Throwable?): Boolean =
        error is ApiException && isCaseGoneRefusal(error.status, error.message)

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

    /** Honest configuration state for a key source. */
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

    // ── CToS result vocabulary ─────────────────────────────────────────

    // result status

    /** CToS result statuses with their display labels. Result status with its display label.
     *  Profile status vocabulary with display labels. */
    enum class Status(val label: String) {
        FOUND("Found"),
        NOT_FOUND("Not found"),
        UNKNOWN("Unknown"),
        UNAVAILABLE("Unavailable"),
        MANUAL("Manual step"),
        NOT_CONFIGURED("Not configured");
    }

    /**
     * Parse a CToS result status, tolerating case/whitespace. Anything
     * unrecognised is [Status.UNAVAILABLE].
     */
    fun statusFor(raw: String?): Status = when (raw?.trim()?.lowercase()) {
        "found" -> Status.FOUND
        "not_found" -> Status.NOT_FOUND
        "unknown" -> Status.UNKNOWN
        "not_configured" -> Status.NOT_CONFIGURED
        "manual" -> Status.MANUAL
        else -> Status.UNAVAILABLE
    }

    // ── Profile (OPSEC) ────────────────────────────────────────────────

    /** Parses the `profileOptions` panel; blank provider names are dropped. */
    fun parseProfileOptions(workspace: JsonObject?): ProfileOptions? {
        // A missing panel returns null, which is distinct from a panel whose lists are empty.
        val o = workspace.obj("profileOptions") ?: return null
        val wired = o.arr("wired").map {
            ProfileOptionRow(it.str("key"), it.str("label"), it.str("detail"))
        }
        val unavailable = o.arr("unavailable").map {
            UnavailableRow(it.str("label"), it.str("reason"))
        }
        // Non-primitive entries are skipped before the blank filter.
        val providers = o.arrRaw("providers").mapNotNull { (it as? JsonPrimitive)?.content }.filter { it.isNotBlank() }
        return ProfileOptions(wired, unavailable, providers)
    }

    /**
     * The profile save body, change-only: every key present is a changed
     * OPSEC control. `jitterMs` is clamped to 0..2000 first, and only sent
     * when the clamped value differs.
     */
    fun profileSavePayload(
        current: OpsecProfile,
        doh: String,
        dohCustom: String,
        uaRotate: Boolean,
        jitterMs: Int,
    ): JsonObject = buildJsonObject {
        // When no control changed, the body is an empty object.
        if (doh != current.doh) put("doh", doh)
        val customTrim = dohCustom.trim()
        // The trimmed text is both compared and sent, so adding only surrounding spaces is not a
        // change. " x " against a current "x" sends nothing.
        if (customTrim != current.dohCustom) put("dohCustom", customTrim)
        if (uaRotate != current.uaRotate) put("uaRotate", uaRotate)
        // Clamping happens before the comparison, so an out-of-range value that clamps to the
        // current one is not sent. With current 2000 and input 5000, no `jitterMs` key appears.
        val jitter = jitterMs.coerceIn(0, 2000)
        if (jitter != current.jitterMs) put("jitterMs", jitter)
    }

    /** Human line for a profile control's current value. */
    fun profileValueLine(profile: OpsecProfile, key: String): String = when (key) {
        "doh" -> when (profile.doh) {
            "custom" -> {
                // A blank custom endpoint shows only "Custom endpoint", with no dash.
                val endpoint = profile.dohCustom.takeIf { it.isNotBlank() }
                "Custom endpoint" + (endpoint?.let { " — $it" } ?: "")
            }
            else -> profile.doh.replaceFirstChar { ch -> ch.uppercase() }
        }
        "uaRotate" -> if (profile.uaRotate) "On — rotates per run" else "Off"
        "jitterMs" -> if (profile.jitterMs > 0) "Up to ${profile.jitterMs} ms" else "Off"
        else -> ""
    }

    // ── Gate / catalog panels ──────────────────────────────────────────

    /** Parses the `gate` panel; the audit and pool lists are reduced to their sizes. */
    fun parseGate(workspace: JsonObject?): GatePanel? {
        val g = workspace.obj("gate") ?: return null
        val rule = g.str("rule")
        // A missing or null `canManage` means false.
        val canManage = g.bool("canManage") == true
        // A missing id becomes 0.
        val entries = g.arr("entries").map {
            GateEntry(
                it.int("id") ?: 0,
                it.str("target"), it.str("targetKind"), it.str("basisKind"),
                it.str("clientLabel"), it.str("status"),
            )
        }
        // Only the sizes are kept; the list contents are discarded here.
        val auditSize = g.arr("audit").size
        val poolSize = g.arr("pool").size
        return GatePanel(rule, canManage, entries, auditSize, poolSize)
    }

    /**
     * Username catalog line (count only). The quick-depth count is shown
     * only when it differs from the full platform count.
     */
    fun catalogLine(workspace: JsonObject?): String? {
        val cat = workspace.obj("catalog") ?: return null
        // Without a platform count there is no line at all.
        val platforms = cat.int("platforms") ?: return null
        val quick = cat.int("quick")
        // A missing quick count, or one equal to platforms, drops the parenthetical. With
        // platforms 300 and quick 300, the line is "Username catalog: 300 platforms".
        return if (quick != null && quick != platforms) {
            "Username catalog: $platforms platforms ($quick at quick depth)"
        } else {
            "Username catalog: $platforms platforms"
        }
    }

    // ── Tool runs ──────────────────────────────────────────────────────

    /** Parses a tool response; findings without their own tool take the response's tool. */
    fun parseToolResult(payload: JsonObject?): ToolResult {
        val result = payload.obj("result")
        // Entries that are not objects are dropped, and a missing `result` gives an empty list.
        val sources = (result?.get("sources") as? JsonArray)
            ?.mapNotNull { (it as? JsonObject) }
            ?.map { OsintLogic.parseSourceEntry(it) }
            ?: emptyList()
        val toolName = payload.str("tool")
        val data = result?.get("data") as? JsonObject
        val recorded = payload.int("recorded")
        // A missing `result` gives empty findings. A missing id becomes 0, and a missing createdAt
        // becomes 0L.
        val findings = result.arr("findings").map {
            FindingRow(
                it.int("id") ?: 0,
                it.str("tool").ifBlank { toolName },
                it.str("type"), it.str("value"), it.str("detail"), it.str("url"),
                it.long("createdAt") ?: 0L,
            )
        }
        return ToolResult(sources, data, recorded, findings)
    }

    /**
     * True when the server refused a run poll because the run itself no
     * longer exists. [isRunGone] is the thrown-error form.
     */
    fun isRunGoneRefusal(status: Int, message: String?): Boolean =
        status == 403 && message == RUN_GONE_MESSAGE

    /**
     * Only an [ApiException] can match. Any other throwable, or null, returns false.
     */
    fun isRunGone(error: Throwable?): Boolean =
        error is ApiException && isRunGoneRefusal(error.status, error.message)

    /** A clear lifecycle phase for an in-flight run. Lifecycle of one tool run. */
    enum class RunPhase { STARTING, RUNNING, DONE, FAILED }

    /** Unrecognised or missing statuses count as still running. */
    fun runPhaseFor(status: String?): RunPhase = when (status?.trim()?.lowercase()) {
        "done" -> RunPhase.DONE
        "failed", "error" -> RunPhase.FAILED
        else -> RunPhase.RUNNING
    }

    /** Returns null when the response carries no run id. */
    fun parseRunStart(payload: JsonObject?): ToolRunStart? {
        val runId = payload.str("runId")
        // A blank or missing run id returns null instead of a start with no id.
        if (runId.isBlank()) return null
        return ToolRunStart(
            runId = runId,
            tool = payload.str("tool"),
            phase = runPhaseFor(payload.str("status")),
        )
    }

    /** A poll snapshot of a running tool; the error text is kept only for failed runs. */
    fun parseRunPoll(payload: JsonObject?): ToolRunPoll {
        // "failed" and "error" both map to FAILED. Any other status, including a missing one, maps
        // to RUNNING.
        val phase = runPhaseFor(payload.str("status"))
        // The error text is empty unless the phase is FAILED. The full payload is kept alongside
        // the parsed fields.
        return ToolRunPoll(
            runId = payload.str("runId"),
            tool = payload.str("tool"),
            phase = phase,
            recorded = payload.int("recorded"),
            error = if (phase == RunPhase.FAILED) payload.str("error") else "",
            payload = payload,
        )
    }

    /** Build a run body; tool-specific options go under "options" only when any are set. */
    fun toolRunBody(
        toolName: String,
        input: String,
        caseId: Int?,
        depth: String,
        mode: String,
        fileB64: String?,
        fileName: String?,
    ): JsonObject = buildJsonObject {
        put("input", input.trim())
        caseId?.let { put("caseId", it) }
        val opts = buildJsonObject {
            if (toolName in DEPTH_TOOLS) put("depth", depth)
            // A blank mode is skipped. The value is not checked against the tool's listed choices.
            MODE_TOOLS[toolName]?.let { (key, _) -> if (mode.isNotBlank()) put(key, mode) }
            if (toolName == "metadata") {
                // The metadata tool always carries fileB64; a null file becomes an empty string.
                put("fileB64", fileB64.orEmpty())
                fileName?.let { put("filename", it) }
            }
        }
        // "options" is left out entirely when no tool-specific option applies, so tools outside
        // both maps send only input and caseId.
        if (opts.isNotEmpty()) put("options", opts)
    }

    /** Parse a CTOS identity graph; nodes with neither an id nor a label are dropped. */
    fun parseIdentityGraph(data: JsonObject?): IdentityGraph? {
        // With no identityGraph object there is no graph at all, rather than an empty one.
        val g = obj(data, "identityGraph") ?: return null
        val nodes = arr(g, "nodes").map { n ->
            GraphNode(
                id = str(n, "id"), label = str(n, "label"), kind = str(n, "kind"),
                seed = bool(n, "seed") == true,
                confidence = str(n, "confidence").trim().lowercase(),
                corroborations = int(n, "corroborations") ?: 0,
                tools = arrRaw(n, "tools").mapNotNull { (it as? JsonPrimitive)?.content }.filter(String::isNotBlank),
                provenance = arr(n, "sources").map { p -> GraphProvenance(str(p, "tool"), str(p, "source"), statusFor(str(p, "status"))) },
            )
        }.filter { it.id.isNotBlank() || it.label.isNotBlank() }
        val edges = arr(g, "edges").map { e ->
            GraphEdge(str(e, "a"), str(e, "b"), str(e, "tool").ifBlank { str(e, "rel") }, statusFor(str(e, "status")))
        }
        val legs = arr(g, "legs").map { l -> GraphLeg(str(l, "tool"), str(l, "input"), statusFor(str(l, "status"))) }
        return IdentityGraph(nodes, edges, legs, bool(g, "truncated") == true)
    }

    /**
     * Seed nodes come first in their parsed order. The others are sorted by confidence rank (high,
     * medium, low, then anything else), with ties broken by label.
     */
    fun graphDisplayNodes(graph: IdentityGraph): List<GraphNode> =
        graph.nodes.filter(GraphNode::seed) +
            graph.nodes.filterNot(GraphNode::seed)
                .sortedWith(compareBy<GraphNode> { confidenceRank(it.confidence) }.thenBy { it.label })

    fun confidenceRank(confidence: String): Int = when (confidence) {
        "high" -> 0
        "medium" -> 1
        "low" -> 2
        else -> 3
    }

    /**
     * Unrecognised values are shown as they arrive; parsing has already trimmed and lowercased
     * them.
     */
    fun confidenceLabel(confidence: String): String = when (confidence) {
        "high" -> "High"
        "medium" -> "Medium"
        "low" -> "Low"
        else -> confidence
    }

    /** Strict boolean parse: only a JSON boolean literal counts; quoted "true"/"false"
       strings are treated as absent. */
    private fun strictBoolLiteral(v: JsonElement?): Boolean? =
        (v as? JsonPrimitive)?.let { if (it.isString) null else it.booleanOrNull }

    fun parseAnalystData(data: JsonObject?): AnalystResult? {
        // A missing "configured" key yields null (no analyst result), which is distinct from
        // UNREPORTED (key present but not a boolean literal).
        if (data == null || !data.containsKey("configured")) return null
        // Quoted "true" or "false", or any non-boolean value, maps to UNREPORTED rather than READY
        // or NOT_CONFIGURED.
        val state = when (strictBoolLiteral(data["configured"])) {
            false -> AnalystState.NOT_CONFIGURED
            true -> AnalystState.READY
            null -> AnalystState.UNREPORTED
        }
        return AnalystResult(
            state = state,
            provider = strOrNull(data, "provider").orEmpty(),
            model = str(data, "model"),
            question = str(data, "question"),
            analysis = strOrNull(data, "analysis"),
            error = str(data, "error"),
            findingsConsidered = int(data, "findingsConsidered"),
            findingsTotal = int(data, "findingsTotal"),
            contextTruncated = bool(data, "contextTruncated") == true,
        )
    }

    /** Display name for known providers; anything else is shown as given. */
    fun analystProviderLabel(provider: String): String =
        when (provider.trim().lowercase()) {
            "anthropic" -> "Anthropic"
            "openai" -> "OpenAI"
            else -> provider
        }

    /**
     * Parse a username search result.data into the found/not-found rows.
     * Returns null when `data` is missing or has no `results` array. Counts
     * missing from `counts` are tallied from the rows.
     */
    fun parseUsernameData(data: JsonObject?): UsernameResult? {
        if (data == null) return null
        val results = data["results"] as? JsonArray ?: return null
        val counts = PayloadLogic.obj(data, "counts")
        val rows = results.mapNotNull { el ->
            val r = el as? JsonObject ?: return@mapNotNull null
            ProfileRow(
                site = PayloadLogic.str(r, "site"),
                cat = PayloadLogic.str(r, "cat"),
                status = statusFor(PayloadLogic.str(r, "status")),
                url = PayloadLogic.str(r, "url"),
            )
        }
        return UsernameResult(
            username = PayloadLogic.str(data, "username"),
            depth = PayloadLogic.str(data, "depth"),
            found = PayloadLogic.int(counts, "found") ?: rows.count { it.status == Status.FOUND },
            notFound = PayloadLogic.int(counts, "not_found") ?: rows.count { it.status == Status.NOT_FOUND },
            unknown = PayloadLogic.int(counts, "unknown") ?: rows.count { it.status == Status.UNKNOWN || it.status == Status.UNAVAILABLE },
            total = PayloadLogic.int(counts, "total") ?: rows.size,
            rows = rows,
        )
    }

    /** Turn a raw result key into a display label: split on `_`, `-` and
     *  camel case, capitalise the first word, lower-case the rest and write
     *  known acronyms in caps ("line_type" → "Line type"). */
    fun prettyKey(key: String): String {
        // A space goes at each lower-or-digit to upper boundary, so "lineType" becomes "line Type"
        // and then "Line type".
        val spaced = key.replace('_', ' ').replace('-', ' ')
            .replace(Regex("(?<=[a-z0-9])(?=[A-Z])"), " ")
            .trim()
        // A key made only of separators keeps its raw form rather than becoming an empty label.
        if (spaced.isEmpty()) return key
        return spaced.split(Regex("\\s+")).mapIndexed { i, word ->
            val lower = word.lowercase(Locale.US)
            when {
                lower in KEY_ACRONYMS -> lower.uppercase(Locale.US)
                // Only the first letter changes here, and the rest of the first word keeps its
                // original case.
                i == 0 -> word.replaceFirstChar { c -> if (c.isLowerCase()) c.titlecase(Locale.US) else c.toString() }
                else -> lower
            }
        }.joinToString(" ")
    }

    // A JSON primitive rendered to text, or null for JSON null and for
    // non-primitives so callers skip the row. Booleans collapse to Yes/No.
    private fun primitiveText(el: JsonElement): String? {
        val p = el as? JsonPrimitive ?: return null
        if (p.isString) return p.content
        // A non-string primitive whose content is "null" is JSON null and yields null. A quoted
        // "null" string already returned above, so it still shows as text.
        return when (p.content) {
            "null" -> null
            "true" -> "Yes"
            "false" -> "No"
            else -> p.content
        }
    }

    // A friendly title for a repeated object in a list, preferring a known
    // identity field (site / name / tool / port / title / label / type).
    private fun itemTitle(obj: JsonObject, index: Int): String {
        for (k in arrayOf("site", "name", "tool", "port", "title", "label", "type")) {
            val v = (obj[k] as? JsonPrimitive)?.content?.takeIf { it.isNotBlank() }
            // Ports are prefixed because a bare number reads poorly as a title.
            if (v != null) return if (k == "port") "Port $v" else v
        }
        // The fallback is 1-based, so index 0 becomes "Item 1".
        return "Item ${index + 1}"
    }

    /**
     * Shape a free-form `result.data` object into labelled rows and nested
     * sections. Nesting deeper than five levels is summarised as a count.
     */
    fun shapeData(data: JsonObject?, depth: Int = 0): List<DataNode> {
        if (data == null) return emptyList()
        val out = mutableListOf<DataNode>()
        for ((key, el) in data) {
            val label = prettyKey(key)
            when (el) {
                is JsonPrimitive -> {
                    val s = primitiveText(el)
                    if (!s.isNullOrBlank()) out.add(DataNode.Line(label, s))
                }
                is JsonObject -> {
                    // Beyond five levels only the field count is shown, which keeps deep or
                    // self-similar payloads from producing unbounded sections.
                    if (depth >= 5) out.add(DataNode.Line(label, "${el.size} fields"))
                    else {
                        val sub = shapeData(el, depth + 1)
                        if (sub.isNotEmpty()) out.add(DataNode.Section(label, sub))
                    }
                }
                is JsonArray -> {
                    if (el.isEmpty()) {
                        // nothing to show
                    } else if (el.all { it !is JsonObject && it !is JsonArray && primitiveText(it) != null }) {
                        // A flat array of primitives joins onto one row.
                        val joined = el.mapNotNull { primitiveText(it) }.filter { it.isNotBlank() }.joinToString(", ")
                        if (joined.isNotEmpty()) out.add(DataNode.Line(label, joined))
                    } else if (depth >= 5) {
                        out.add(DataNode.Line(label, "${el.size} items"))
                    } else {
                        val children = mutableListOf<DataNode>()
                        el.forEachIndexed { i, item ->
                            when (item) {
                                is JsonObject -> {
                                    // Depth rises by two here, one for the array and one for the
                                    // item, so object lists reach the five-level summary sooner
                                    // than plain nested objects.
                                    val sub = shapeData(item, depth + 2)
                                    if (sub.isNotEmpty()) children.add(DataNode.Section(itemTitle(item, i), sub))
                                }
                                else -> {
                                    val s = primitiveText(item)
                                    if (!s.isNullOrBlank()) children.add(DataNode.Line("Item ${i + 1}", s))
                                }
                            }
                        }
                        if (children.isNotEmpty()) out.add(DataNode.Section(label, children))
                    }
                }
            }
        }
        return out
    }

    fun hashesOf(bytes: ByteArray): FileHashes {
        val hasher = Hasher()
        hasher.update(bytes, bytes.size)
        return hasher.finish()
    }

    private fun ByteArray.toHex(): String =
        joinToString("") { "%02x".format(Locale.US, it) }

    /** Human-readable byte count (B · KB · MB). */
    fun sizeText(bytes: Long): String = when {
        // For example, 1536 gives "1.5 KB" and 1048576 gives "1.00 MB".
        bytes < 1024 -> "$bytes B"
        bytes < 1024 * 1024 -> "%.1f KB".format(Locale.US, bytes / 1024.0)
        else -> "%.2f MB".format(Locale.US, bytes / (1024.0 * 1024))
    }

    /**
     * Two lowercase hex digits; negative bytes print unsigned, so -1 gives "ff".
     */
    private fun Byte.hex(): String = "%02x".format(this)

    /**
     * case is nullable: a report can hold findings and artifacts without a case row.
     */
    data class CaseReport(
        val case: CaseRow?,
        val findingsByType: List<Pair<String, Int>>,
        val findings: List<FindingRow>,
        val artifacts: List<ArtifactRow>,
        val footer: String,
        val generatedAt: Long,
    )

    data class ArtifactRow(val id: Int, val tool: String, val kind: String, val label: String, val createdAt: Long)

    enum class AnalystState { NOT_CONFIGURED, READY, UNREPORTED }

    /**
     * analysis and both finding counts may be null.
     */
    data class AnalystResult(
        val state: AnalystState,
        val provider: String,
        val model: String,
        val question: String,
        val analysis: String?,
        val error: String,
        val findingsConsidered: Int?,
        val findingsTotal: Int?,
        val contextTruncated: Boolean,
    )

    data class CaseRow(
        val id: Int,
        val title: String,
        val target: String,
        val targetType: String,
        val note: String,
        val status: String,
        val findings: Int,
        val artifacts: Int,
        val updatedAt: Long,
    )

    // Nested data types for tree nodes, file hashes, findings, gate entries and the gate panel.
    sealed interface DataNode {
        /**
         * Leaf node; it has no children.
         */
        data class Line(val label: String, val value: String) : DataNode
        /**
         * Children may include further Sections, so nesting depth is unbounded; an empty list is
         * also allowed.
         */
        data class Section(val title: String, val children: List<DataNode>) : DataNode
    }

    data class FileHashes(
        val md5: String,
        val sha1: String,
        val sha256: String,
        val sha512: String,
        val sizeBytes: Long,
    )

    data class FindingRow(
        val id: Int,
        val tool: String,
        val type: String,
        val value: String,
        val detail: String,
        val url: String,
        val createdAt: Long,
    )

    data class GateEntry(
        val id: Int,
        val target: String,
        val targetKind: String,
        val basisKind: String,
        val clientLabel: String,
        val status: String,
    )

    /**
     * auditCount and poolCount are held apart from entries, so nothing here keeps them equal to
     * entries.size.
     */
    data class GatePanel(
        val rule: String,
        val canManage: Boolean,
        val entries: List<GateEntry>,
        val auditCount: Int,
        val poolCount: Int,
    )

    // file hashing

    class Hasher {
        /**
         * Each Hasher owns its digests, which hold running state and are not thread-safe. One
         * instance should hash one input from one thread.
         */
        private val md5 = MessageDigest.getInstance("MD5")
        private val sha1 = MessageDigest.getInstance("SHA-1")
        private val sha256 = MessageDigest.getInstance("SHA-256")
        private val sha512 = MessageDigest.getInstance("SHA-512")
        /**
         * Long, so byte counts past 2 GiB do not overflow.
         */
        private var size = 0L

        /** Feeds the first [length] bytes of [chunk] into all digests. */
        fun update(chunk: ByteArray, length: Int) {
            md5.update(chunk, 0, length)
            sha1.update(chunk, 0, length)
            sha256.update(chunk, 0, length)
            sha512.update(chunk, 0, length)
            size += length
        }

        /**
         * digest() resets each MessageDigest, so call this once, after the last update.
         */
        fun finish(): FileHashes = FileHashes(
            md5.digest().toHex(),
            sha1.digest().toHex(),
            sha256.digest().toHex(),
            sha512.digest().toHex(),
            size
        )
    }

    // identity graph

    /** A node of an [IdentityGraph]. */
    data class GraphNode(
        val id: String,
        val label: String,
        val kind: String,
        val seed: Boolean,
        val confidence: String,
        val corroborations: Int,
        val tools: List<String>,
        val provenance: List<GraphProvenance>
    )

    /** One corroboration for a node: which tool reached it, from what source, and the status. */
    data class GraphProvenance(val tool: String, val source: String, val status: Status)

    /** A leg of the graph: the tool, its input, and the status. */
    data class GraphLeg(val tool: String, val input: String, val status: Status)

    /** An edge between nodes [a] and [b], found by [tool]. */
    data class GraphEdge(val a: String, val b: String, val tool: String, val status: Status)

    /** The graph: its nodes, edges and legs. */
    data class IdentityGraph(
        val nodes: List<GraphNode>,
        val edges: List<GraphEdge>,
        val legs: List<GraphLeg>,
        /** True when the graph was truncated. */
        val truncated: Boolean
    )

    /** Metadata describing a tool: its name, display text, input hint and kind. A lightweight
     *  tool descriptor, shaped like the `tools` entries in the workspace payload. */
    data class ToolMeta(
        val name: String, val label: String, val desc: String,
        val inputHint: String, val network: Boolean, val kind: String,
        val gated: Boolean = false,
    )

    /**
     * One result row per checked site. Show status.label rather than the enum name, so renaming a
     * Status constant leaves the text users see unchanged.
     */
    data class ProfileRow(val site: String, val cat: String, val status: Status, val url: String)

    /** A configuration key source with its label and status. */
    data class KeySource(val source: String, val label: String, val status: KeyStatus)

    /** An option row in the profile options menu. */
    data class ProfileOptionRow(val key: String, val label: String, val detail: String)

    /** The profile options menu: [wired] options, [unavailable] surfaces and [providers]. */
    data class ProfileOptions(
        val wired: List<ProfileOptionRow>,
        val unavailable: List<UnavailableRow>,
        val providers: List<String>,
    )

    /** OPSEC settings: DNS-over-HTTPS choice, custom DoH value, user-agent rotation and
     *  request jitter in milliseconds. */
    data class OpsecProfile(
        val doh: String, val dohCustom: String,
        val uaRotate: Boolean, val jitterMs: Int,
    )

    /**
     * Counts are stored as given, and nothing here checks that total matches found, notFound and
     * unknown, or rows.size.
     */
    data class UsernameResult(
        val username: String,
        val depth: String,
        val found: Int,
        val notFound: Int,
        val unknown: Int,
        val total: Int,
        val rows: List<ProfileRow>
    )

    data class UnavailableRow(val label: String, val reason: String)

    /**
     * Only findings has a default, so callers that build a result without finding rows can leave
     * it out.
     */
    data class ToolResult(
        val sources: List<OsintLogic.SourceEntry>,
        val data: JsonObject?,
        val recorded: Int?,
        /** Finding rows a tool returns directly; empty by default. */
        val findings: List<FindingRow> = emptyList(),
    )

    /** A newly started tool run. */
    data class ToolRunStart(val runId: String, val tool: String, val phase: RunPhase)

    /** A poll snapshot of a run. */
    data class ToolRunPoll(
        val runId: String,
        val tool: String,
        val phase: RunPhase,
        val recorded: Int?,
        val error: String,
        val payload: JsonObject?,
    )
}
