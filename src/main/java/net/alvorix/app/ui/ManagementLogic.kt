package net.alvorix.app.ui

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Pure logic for the management surfaces (reports, law, records).
 * No Android deps.
 */
object ManagementLogic {

    /** Threat severity options. */
    val THREAT_SEVERITIES: List<String> = listOf("Critical", "High", "Medium", "Low")

    /**
     * Flatten any decoded JSON payload into (section-path, value) pairs, one row per
     * non-blank scalar. Object keys are joined with " · ", array items are numbered from 1.
     */
    fun flatten(element: JsonElement?, prefix: String = ""): List<Pair<String, String>> {
        val out = mutableListOf<Pair<String, String>>()
        when (element) {
            is JsonObject -> element.forEach { (k, v) ->
                val label = if (prefix.isBlank()) k else "$prefix · $k"
                out += flatten(v, label)
            }
            is JsonArray -> element.forEachIndexed { i, v ->
                out += flatten(v, if (prefix.isBlank()) (i + 1).toString() else "$prefix ${i + 1}")
            }
            is JsonPrimitive -> {
                // JsonNull is a JsonPrimitive whose content is "null", so it lands here; a string
                // value "null" is dropped the same way.
                val text = if (element.content == "null") "" else element.content
                if (text.isNotBlank()) out += prefix to text
            }
            else -> Unit // null renders nothing
        }
        return out
    }

    /** Ids of items whose state is "draft"; items without an id are skipped. */
    fun draftIds(items: List<JsonObject>): List<Int> = items
        .filter { PayloadLogic.str(it, "state") == "draft" }
        .mapNotNull { PayloadLogic.int(it, "id") }

    /** Response coaching line for a law record card. */
    fun responseStatus(review: JsonObject): String {
        // A missing response object and a blank status both read "No response".
        val response = PayloadLogic.obj(review, "response") ?: return "No response"
        val status = PayloadLogic.str(response, "status")
        return if (status.isBlank()) "No response" else "Response: $status"
    }

    /** Find one law template body across all categories by its key. */
    fun lawTemplate(workspace: JsonObject, key: String): JsonObject? =
        PayloadLogic.arr(workspace, "categories").asSequence()
            .flatMap { PayloadLogic.arr(it, "templates").asSequence() }
            .firstOrNull { PayloadLogic.str(it, "key") == key }
}
