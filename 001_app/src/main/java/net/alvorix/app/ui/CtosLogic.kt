package net.alvorix.app.ui

import net.alvorix.app.data.api.ApiException
import kotlinx.serialization.json.JsonObject

/**
 * Pure, Android-free logic for the CToS surface: the tool group each tool belongs to, parsing
 * of the tool catalog and saved cases out of a workspace payload, case chip labels, and the
 * typed refusal check for a case that no longer exists.
 */
object CtosLogic {

    // ----------------------------------------------------------------------------------------
    // 1. Tool groups
    // ----------------------------------------------------------------------------------------

    /** The workbench groups every CToS tool is filed under. */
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

    /** Friendly names for the server-side provider keys, keyed by the raw key name. */
    private val KEY_LABELS: Map<String, String> = mapOf(
        "hibp" to "Have I Been Pwned",
        "greynoise" to "GreyNoise",
        "virustotal" to "VirusTotal",
        "abuseipdb" to "AbuseIPDB",
        "shodan" to "Shodan",
        "securitytrails" to "SecurityTrails",
        "anthropic" to "Anthropic",
        "openai" to "OpenAI",
    )

    /** What each provider key unlocks, keyed by the raw key name. */
    private val KEY_UNLOCKS: Map<String, String> = mapOf(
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

    /** Key-name parts that are upper-cased whole instead of title-cased when a label is prettified. */
    private val KEY_ACRONYMS: Set<String> = setOf(
        "spf", "dkim", "dmarc", "dns", "tls", "ssl", "ip", "ipv4", "ipv6", "url", "uri",
        "http", "https", "html", "mx", "ns", "soa", "txt", "asn", "rdap", "id", "os", "ua", "cve",
    )

    /** Tools that offer a depth option. */
    private val DEPTH_TOOLS: Set<String> = setOf("username", "quickrecon")

    /**
     * Tools whose behaviour is selected by an enumerated argument. The first element of each
     * value is the argument name and the [Pair]s are (raw value -> chip label).
     */
    private val MODE_TOOLS: Map<String, Pair<String, List<Pair<String, String>>>> = mapOf(
        "base64" to ("mode" to listOf("encode" to "Encode", "decode" to "Decode")),
        "hex" to ("mode" to listOf("encode" to "Encode", "decode" to "Decode")),
        "defang" to ("mode" to listOf("defang" to "Defang", "refang" to "Refang")),
        "jsonformat" to ("mode" to listOf("pretty" to "Pretty-print", "minify" to "Minify")),
    )

    // ----------------------------------------------------------------------------------------
    // 5. Multiline tools
    // ----------------------------------------------------------------------------------------

    /** Tools whose input is a long pasted blob and so get a multiline field, not one line. */
    private val MULTILINE_TOOLS: Set<String> = setOf("extractor", "jwt", "uaparse", "jsonformat")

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
     */
    fun parseTools(workspace: JsonObject?): List<ToolMeta> =
        Phase3Logic.arr(workspace, "tools").map { t ->
            ToolMeta(
                name = Phase3Logic.str(t, "name"),
                label = Phase3Logic.str(t, "label"),
                desc = Phase3Logic.str(t, "desc"),
                input = Phase3Logic.str(t, "input"),
                network = Phase3Logic.bool(t, "network") == true,
                kind = Phase3Logic.str(t, "kind"),
                gated = Phase3Logic.bool(t, "gated") == true,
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
        val id = Phase3Logic.int_(obj, "id") ?: return null
        // The id is the only required field. The text fields are read as Phase3Logic.str returns
        // them, with no blank check.
        return CaseRow(
            id = id,
            title = Phase3Logic.str(obj, "title"),
            target = Phase3Logic.str(obj, "target"),
            targetType = Phase3Logic.str(obj, "targetType"),
            note = Phase3Logic.str(obj, "note"),
            status = Phase3Logic.str(obj, "status"),
            findings = Phase3Logic.int_(obj, "findings") ?: 0,
            artifacts = Phase3Logic.int_(obj, "artifacts") ?: 0,
            updatedAt = Phase3Logic.long_(obj, "updatedAt") ?: 0L,
        )
    }

    /** Decode the workspace's `cases` array into [CaseRow]s (an entry without an id is skipped). */
    fun parseCases(workspace: JsonObject?): List<CaseRow> = Phase3Logic.arr(workspace, "cases").mapNotNull { parseCase(it) }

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
    fun casesTotal(workspace: JsonObject?): Int? = Phase3Logic.int_(workspace, "casesTotal")

    /** The case payload's `findingsTotal`, or null when absent. */
    fun findingsTotal(casePayload: JsonObject?): Int? = Phase3Logic.int_(casePayload, "findingsTotal")

    /** The case payload's `artifactsTotal`, or null when absent. */
    fun artifactsTotal(casePayload: JsonObject?): Int? = Phase3Logic.int_(casePayload, "artifactsTotal")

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
        val exp = Phase3Logic.obj(exportPayload, "export") ?: exportPayload
        // A missing `createdAt` counts as 0, so a lookup with createdAt 0 also matches artifacts
        // that lack the field. If several artifacts share the same triple, the first in payload
        // order is returned.
        val match = Phase3Logic.arr(exp, "artifacts").firstOrNull { a ->
            Phase3Logic.str(a, "label") == label &&
                Phase3Logic.str(a, "tool") == tool &&
                (Phase3Logic.long_(a, "createdAt") ?: 0L) == createdAt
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
}
