package net.alvorix.app.data.api

import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// Knowledge-base and archive endpoints built on SentinelApi's
// callJson / patchJson / deleteJson / uploadBytesJson / downloadBytes.

// Size of one ranged download segment (512 KiB).
const val KNOWLEDGE_RANGE_CHUNK = 524_288L

private fun JsonObject.toBody() = this.toString()

// Shared filter builder: joins only non-blank query params into a query string.
private fun SentinelApi.qs(params: Map<String, String?>): String {
    // Null and blank values are filtered out first, so the `!!` below never sees null.
    val parts = params.entries
        .filter { !it.value.isNullOrBlank() }
        .map { entry -> "${entry.key}=${encodeQuery(entry.value!!)}" }
    // With no remaining params the path is used bare, without a dangling "?".
    return if (parts.isEmpty()) "" else parts.joinToString(prefix = "?", separator = "&")
}

// URL-encodes a file name for a header, with spaces as %20 instead of +.
private fun encodeFileName(name: String): String =
    URLEncoder.encode(name, "UTF-8").replace("+", "%20")

// ── Knowledge CRUD ─────────────────────────────────────────────────────────
suspend fun SentinelApi.knowledgeList(
    q: String = "",
    category: String? = null,
    sort: String? = null,
): JsonObject {
    // The "All" category, the "title" sort and a blank q become null, so qs leaves them out of the
    // URL.
    val params = mapOf(
        "q" to q.takeIf { it.isNotBlank() },
        "category" to category?.takeIf { it != "All" },
        "sort" to sort.takeIf { it != null && it != "title" },
    )
    return callJson("GET", "/api/app/knowledge" + qs(params))
}

suspend fun SentinelApi.knowledgeDetail(id: Int): JsonObject =
    callJson("GET", "/api/app/knowledge/$id")

// Builds the metadata body for create/edit.
fun knowledgeSaveBody(
    title: String,
    category: String,
    description: String,
    audience: String,
    clientIds: List<Int>,
): JsonObject = buildJsonObject {
    put("title", title)
    put("category", category)
    put("description", description)
    put("audience", audience)
    // clientVisible is derived from audience, so the two flags cannot disagree. The same rule
    // applies in knowledgeAudience.
    put("clientVisible", audience != "none") // kept in sync with audience
    put("clientIds", JsonArray(clientIds.map { JsonPrimitive(it) }))
}

suspend fun SentinelApi.knowledgeCreate(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/knowledge", body.toBody())

suspend fun SentinelApi.knowledgeEdit(id: Int, body: JsonObject): JsonObject =
    patchJson("/api/app/knowledge/$id", body.toBody())

// Audience-only update.
suspend fun SentinelApi.knowledgeAudience(
    id: Int,
    audience: String,
    clientIds: List<Int>,
): JsonObject = callJson(
    "POST",
    "/api/app/knowledge/$id/audience",
    buildJsonObject {
        put("audience", audience)
        put("clientVisible", audience != "none")
        put("clientIds", JsonArray(clientIds.map { JsonPrimitive(it) }))
    }.toBody(),
)

// Detaches the existing document.
suspend fun SentinelApi.knowledgeDeleteDocument(id: Int): JsonObject =
    deleteJson("/api/app/knowledge/$id/document")

suspend fun SentinelApi.knowledgeDelete(id: Int): JsonObject =
    deleteJson("/api/app/knowledge/$id")

// Replaces the PDF: posts the raw bytes with `Content-Type: application/pdf`
// and the URL-encoded file name in `X-File-Name`.
suspend fun SentinelApi.knowledgeUpload(id: Int, bytes: ByteArray, fileName: String): JsonObject =
    uploadBytesJson(
        "/api/app/knowledge/$id/upload",
        bytes,
        mapOf("Content-Type" to "application/pdf", "X-File-Name" to encodeFileName(fileName)),
    )

// Optionally ranged file stream; returns the HTTP status.
suspend fun SentinelApi.knowledgeFileChunk(
    url: String,
    range: String?,
    sink: (ByteArray) -> Unit,
): Int = downloadBytes(url, if (range == null) emptyMap() else mapOf("Range" to range), sink)

// Reads the whole file into memory in bounded Range segments; stops on a full
// (200) response or a segment shorter than KNOWLEDGE_RANGE_CHUNK.
suspend fun SentinelApi.knowledgeFileBytes(url: String): ByteArray {
    val out = ByteArrayOutputStream()
    var start = 0L
    while (true) {
        val end = start + KNOWLEDGE_RANGE_CHUNK - 1
        // A fresh buffer per request lets part.size measure only this segment.
        val buffer = ByteArrayOutputStream()
        val status = knowledgeFileChunk(url, "bytes=$start-$end") { bytes ->
            buffer.write(bytes)
        }
        val part = buffer.toByteArray()
        out.write(part)
        // A 200 means the server ignored Range and sent the whole file in one body, so that is
        // already complete. A short segment means the end was reached. Example: a 1,200,000-byte
        // file takes segments 0-524287 and 524288-1048575, then a third of 151,424 bytes, which
        // stops the loop.
        if (status == 200 || part.size < KNOWLEDGE_RANGE_CHUNK) return out.toByteArray()
        // Advances by the bytes actually received, so the next Range starts right after them.
        start += part.size
    }
}

// Appends `download=1` to the inline file URL.
fun knowledgeDownloadUrl(inlineUrl: String): String =
    inlineUrl + if (inlineUrl.contains("?")) "&download=1" else "?download=1"

// ── Archive (trash) ────────────────────────────────────────────────────────
suspend fun SentinelApi.archiveList(): JsonObject = callJson("GET", "/api/app/archive")

suspend fun SentinelApi.archiveRestore(kind: String, id: Int): JsonObject =
    callJson("POST", "/api/app/archive/$kind/$id/restore", "{}")

suspend fun SentinelApi.archiveDelete(kind: String, id: Int): JsonObject =
    deleteJson("/api/app/archive/$kind/$id")
