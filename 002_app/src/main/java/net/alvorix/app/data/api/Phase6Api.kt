package net.alvorix.app.data.api

import kotlinx.serialization.json.JsonObject

suspend fun SentinelApi.osintDetect(value: String): JsonObject {
    // Only non-blank parameters go into the query string
    val params = mapOf<String, String?>("value" to value).entries
        .filter { !it.value.isNullOrBlank() }
        .map { "${it.key}=${encodeQuery(it.value!!)}" }
    // A blank value leaves no parameters, so the request goes to the bare path with no trailing
    // question mark.
    return callJson(
        "GET",
        "/api/app/osint/detect" + if (params.isEmpty()) "" else "?" + params.joinToString("&"),
    )
}

suspend fun SentinelApi.osintCreateSearch(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/osint/searches", body.toString())
