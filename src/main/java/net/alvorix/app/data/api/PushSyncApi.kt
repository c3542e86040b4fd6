package net.alvorix.app.data.api

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Null or blank values are left out; with none left the result is "", not a bare "?".
 */
private fun SentinelApi.queryOf(params: Map<String, String?>): String {
    val parts = params.filter { !it.value.isNullOrBlank() }
        .map { "${it.key}=${encodeQuery(it.value!!)}" }
    return if (parts.isEmpty()) "" else "?" + parts.joinToString("&")
}

suspend fun SentinelApi.syncMutations(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/sync", body.toString())

suspend fun SentinelApi.pushRegister(token: String): JsonObject =
    callJson("POST", "/api/app/push/register", buildJsonObject { put("platform", "android"); put("token", token) }.toString())

suspend fun SentinelApi.pushUnregister(): JsonObject =
    callJson("POST", "/api/app/push/unregister", "{}")

/**
 * Device push poll: pulls pending push notifications from the backend.
 *
 * Neither value is ever blank, so both are always sent: since 5 with the default wait gives
 * "?since=5&wait=0".
 */
suspend fun SentinelApi.pushPoll(since: Long, wait: Int = 0): JsonObject =
    // since is sent as its decimal text, so 0 asks for all pushes.
    callJson("GET", "/api/app/push/poll" + queryOf(mapOf("since" to since.toString(), "wait" to wait.toString())))

suspend fun SentinelApi.pushPrefs(): JsonObject = callJson("GET", "/api/app/push/prefs")
suspend fun SentinelApi.pushPrefsSet(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/push/prefs", body.toString())

// Numeric ids are sent as JSON numbers, anything else as strings.
/** Acknowledge delivered push ids; ids that parse as numbers are sent as numbers. */
suspend fun SentinelApi.pushAck(ids: List<String>): JsonObject =
    callJson("POST", "/api/app/push/ack", buildJsonObject {
        // The type argument makes both branches JsonElement. "42" becomes 42, while "4 2" or a
        // value beyond Long range stays a string.
        // A numeric id such as "42" goes out as the number 42, and "007" as 7; anything else,
        // like "a-1", stays a string.
        put("ids", JsonArray(ids.map { it.toLongOrNull()?.let<Long, JsonElement> { n -> JsonPrimitive(n) } ?: JsonPrimitive(it) }))
    }.toString())

suspend fun SentinelApi.analytics(): JsonObject = callJson("GET", "/api/app/analytics")
suspend fun SentinelApi.wysAudio(): JsonObject = callJson("GET", "/api/app/wysaudio")
suspend fun SentinelApi.backupDownload(urlPath: String, sink: (ByteArray) -> Unit): Int = downloadBytes(urlPath, sink)
