package net.alvorix.app.data.api

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/**
 * Device push poll: pulls pending push notifications from the backend.
 * [since] is the max previously-seen push id (0 = all). The request always
 * sends wait=0, so [wait] is not used.
 */
suspend fun SentinelApi.pushPoll(since: Long, wait: Int): JsonObject {
    // since is sent as its decimal text, so 0 asks for all pushes.
    val params = mapOf("since" to since.toString(), "wait" to "0")
    val query = params
        .filter { it.value.isNotBlank() }
        .map { "${it.key}=${encodeQuery(it.value)}" }
    val path = "/api/app/push/poll" + if (query.isEmpty()) "" else "?" + query.joinToString("&")
    return callJson("GET", path)
}

/** Acknowledge delivered push ids; ids that parse as numbers are sent as numbers. */
suspend fun SentinelApi.pushAck(ids: List<String>): JsonObject {
    val payload = buildJsonObject {
        put("ids", JsonArray(ids.map {
            // A numeric id such as "42" goes out as the number 42, and "007" as 7; anything else,
            // like "a-1", stays a string.
            it.toLongOrNull()?.let { l -> JsonPrimitive(l) } ?: JsonPrimitive(it)
        }))
    }
    return callJson("POST", "/api/app/push/ack", payload.toString())
}

suspend fun SentinelApi.ctosCase(caseId: Int, ftype: String? = null): JsonObject {
    // A null or blank ftype adds no query string at all.
    val qs = if (ftype.isNullOrBlank()) "" else "?ftype=${encodeQuery(ftype)}"
    return callJson("GET", "/api/app/osint/ctos/cases/$caseId$qs")
}

suspend fun SentinelApi.ctosCreateCase(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/osint/ctos/cases", body.toString())

/** Delete a CTOS case. */
suspend fun SentinelApi.ctosDeleteCase(caseId: Int): JsonObject =
    callJson("DELETE", "/api/app/osint/ctos/cases/$caseId")

/** Invoice list & search. Each filter is optional; only non-default filters are added to the query. */
suspend fun SentinelApi.invoices(
    status: String? = null,
    q: String = "",
    sort: String = "id_desc",
    clientId: Int? = null,
    overdue: Boolean = false,
): JsonObject {
    val params = buildList {
        // Every request asks for at most 200 invoices.
        add("limit=200")
        if (!status.isNullOrBlank()) add("status=${encodeQuery(status)}")
        if (q.isNotBlank()) add("q=${encodeQuery(q)}")
        // The default order id_desc is left out, so sort appears in the query only for other
        // values.
        if (sort != "id_desc") add("sort=${encodeQuery(sort)}")
        if (clientId != null) add("clientId=$clientId")
        if (overdue) add("overdue=1")
    }
    val path = "/api/app/invoices" + if (params.isEmpty()) "" else "?" + params.joinToString("&")
    return callJson("GET", path)
}
