package net.alvorix.app.ui

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import net.alvorix.app.ui.Phase3Logic.arr
import net.alvorix.app.ui.Phase3Logic.arrRaw
import net.alvorix.app.ui.Phase3Logic.bool
import net.alvorix.app.ui.Phase3Logic.int
import net.alvorix.app.ui.Phase3Logic.obj
import net.alvorix.app.ui.Phase3Logic.str
import net.alvorix.app.ui.Phase3Logic.strOrNull

object CtosLogic {
    /** Tools that take a depth option */
    private val DEPTH_TOOLS: Set<String>

    /** Tools that take a single-mode option: tool -> (optionKey, choices). */
    private val MODE_TOOLS: Map<String, Pair<String, List<Pair<String, String>>>>

    enum class AnalystState {
        NOT_CONFIGURED,
        READY,
        UNREPORTED,
    }

    enum class Status(val label: String) {
        FOUND("Found"),
        NOT_FOUND("Not found"),
        UNKNOWN("Unknown"),
        UNAVAILABLE("Unavailable"),
        MANUAL("Manual step"),
        NOT_CONFIGURED("Not configured"),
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
                sources = arr(n, "sources").map { p -> GraphProvenance(str(p, "tool"), str(p, "source"), statusFor(str(p, "status"))) },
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
}
