package net.alvorix.app.ui

import java.util.Locale
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

object CtosLogic {

    enum class Status(val label: String) {
        FOUND("Found"),
        NOT_FOUND("Not found"),
        UNKNOWN("Unknown"),
        UNAVAILABLE("Unavailable"),
        MANUAL("Manual step"),
        NOT_CONFIGURED("Not configured"),
    }

    /**
     * Parse a username search result.data into the found/not-found rows.
     * Returns null when `data` is missing or has no `results` array. Counts
     * missing from `counts` are tallied from the rows.
     */
    fun parseUsernameData(data: JsonObject?): UsernameResult? {
        if (data == null) return null
        val results = data["results"] as? JsonArray ?: return null
        val counts = Phase3Logic.obj(data, "counts")
        val rows = results.mapNotNull { el ->
            val r = el as? JsonObject ?: return@mapNotNull null
            ProfileRow(
                site = Phase3Logic.str(r, "site"),
                cat = Phase3Logic.str(r, "cat"),
                status = statusFor(Phase3Logic.str(r, "status")),
                url = Phase3Logic.str(r, "url"),
            )
        }
        return UsernameResult(
            username = Phase3Logic.str(data, "username"),
            depth = Phase3Logic.str(data, "depth"),
            found = Phase3Logic.int(counts, "found") ?: rows.count { it.status == Status.FOUND },
            notFound = Phase3Logic.int(counts, "not_found") ?: rows.count { it.status == Status.NOT_FOUND },
            unknown = Phase3Logic.int(counts, "unknown") ?: rows.count { it.status == Status.UNKNOWN || it.status == Status.UNAVAILABLE },
            total = Phase3Logic.int(counts, "total") ?: rows.size,
            rows = rows,
        )
    }

    // Acronyms that should be written out in caps when the server's raw key
    // is turned into a display label.
    private val KEY_ACRONYMS: Set<String>

    val DEPTH_TOOLS: Set<String>

    val MODE_TOOLS: Map<String, Pair<String, List<Pair<String, String>>>>

    val MULTILINE_TOOLS: Set<String>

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
}
