/*
 * Exposes server endpoints for live intel, OSINT, breach intel, threat intel, news, reviews and
 * legal documents as suspend extension functions on SentinelApi, and returns whatever JsonObject
 * callJson, patchJson or deleteJson produces. Read calls use GET and may add a query string from
 * qs, which drops null or blank parameters. Write calls send a JSON text made by asBody: some send
 * the caller's object as the whole body, while others first wrap it under a fixed key. The
 * functions hold no state of their own and need no particular call order.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// ════════════════════════════════════════════════════════════════════════
// Intel, news and legal API calls. Responses are passed through as raw JsonObject.
// ════════════════════════════════════════════════════════════════════════

private fun JsonObject.asBody(): String = toString()

// Builds a query string from the non-blank parameters, or "" if none remain.
private fun SentinelApi.qs(params: Map<String, String?>): String {
    // Only the value goes through encodeQuery, and keys are inserted as written. For example,
    // mapOf("q" to "x", "sector" to null, "breachId" to "") keeps just the q entry.
    val parts = params.mapNotNull { (k, v) ->
        if (v.isNullOrBlank()) null else "$k=${encodeQuery(v)}"
    }
    // A single leading question mark is followed by parts joined with ampersands, so ["q=x",
    // "itemId=5"] gives "?q=x&itemId=5".
    return if (parts.isEmpty()) "" else "?" + parts.joinToString("&")
}

// ── Live data ───────────────────────────────────────────────────────────
suspend fun SentinelApi.liveThreatData(): JsonObject = callJson("GET", "/api/app/live-intel/threat-data")
suspend fun SentinelApi.liveGeoData(): JsonObject = callJson("GET", "/api/app/live-intel/geo-data")
suspend fun SentinelApi.liveFlights(): JsonObject = callJson("GET", "/api/app/live-intel/flights")
/**
 * The flight number is passed through qs, so a blank number sends the request to the bare lookup
 * path.
 */
suspend fun SentinelApi.liveFlightLookup(flightNumber: String): JsonObject =
    callJson("GET", "/api/app/live-intel/flight-lookup" + qs(mapOf("flightNumber" to flightNumber)))

// ── OSINT ───────────────────────────────────────────────────────────────
suspend fun SentinelApi.osintWorkspace(): JsonObject = callJson("GET", "/api/app/osint")
suspend fun SentinelApi.osintDetect(value: String): JsonObject =
    // Only non-blank parameters go into the query string
    // A blank value leaves no parameters, so the request goes to the bare path with no trailing
    // question mark.
    callJson("GET", "/api/app/osint/detect" + qs(mapOf("value" to value)))
/**
 * The caller's object becomes the whole request body with no wrapping key.
 */
suspend fun SentinelApi.osintCreateSearch(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/osint/searches", body.asBody())
suspend fun SentinelApi.osintReport(id: Int): JsonObject = callJson("GET", "/api/app/osint/reports/$id")
/**
 * Deletes go through deleteJson with only a path, and no body is passed from this side.
 */
suspend fun SentinelApi.osintDeleteReport(id: Int): JsonObject = deleteJson("/api/app/osint/reports/$id")
suspend fun SentinelApi.osintCreateWatch(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/osint/watches", body.asBody())
suspend fun SentinelApi.osintDeleteWatch(id: Int): JsonObject = deleteJson("/api/app/osint/watches/$id")
/**
 * Action endpoints that take no input, here and below, send the literal empty object "{}" as their
 * body.
 */
suspend fun SentinelApi.osintRunWatchNow(id: Int): JsonObject =
    callJson("POST", "/api/app/osint/watches/$id/run-now", "{}")

// ── Breach intel ────────────────────────────────────────────────────────
suspend fun SentinelApi.breachIntel(
    q: String = "", sector: String? = null, breachId: Int? = null
): JsonObject = callJson("GET", "/api/app/breach-intel" + qs(mapOf(
    "q" to q.takeIf { it.isNotBlank() }, "sector" to sector, "breachId" to breachId?.toString()
)))
/**
 * The body is posted unchanged, unlike newsCreate and lawDocCreate, which nest their object under
 * a key.
 */
suspend fun SentinelApi.breachCreate(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/breach-intel", body.asBody())
/**
 * Edits use patchJson rather than a POST, and the body is sent as given.
 */
suspend fun SentinelApi.breachEdit(id: Int, body: JsonObject): JsonObject =
    patchJson("/api/app/breach-intel/$id", body.asBody())
suspend fun SentinelApi.breachDelete(id: Int): JsonObject = deleteJson("/api/app/breach-intel/$id")
/**
 * A circulation is created under its breach id, but breachCirculationDelete removes it by its own
 * id on a path that leaves the breach id out.
 */
suspend fun SentinelApi.breachCirculationCreate(breachId: Int, body: JsonObject): JsonObject =
    callJson("POST", "/api/app/breach-intel/$breachId/circulation", body.asBody())
suspend fun SentinelApi.breachCirculationDelete(circulationId: Int): JsonObject =
    deleteJson("/api/app/breach-intel/circulation/$circulationId")
suspend fun SentinelApi.breachIntakeRun(): JsonObject =
    callJson("POST", "/api/app/breach-intel/intake-run", "{}")

// ── Threat intel ────────────────────────────────────────────────────────
suspend fun SentinelApi.threatIntel(
    source: String? = null, category: String? = null, severity: String? = null,
    q: String = "", itemId: Int? = null
): JsonObject = callJson("GET", "/api/app/threat-intel" + qs(mapOf(
    "source" to source, "category" to category, "severity" to severity,
    "q" to q.takeIf { it.isNotBlank() }, "itemId" to itemId?.toString()
)))
suspend fun SentinelApi.threatSync(): JsonObject = callJson("POST", "/api/app/threat-intel/sync", "{}")
suspend fun SentinelApi.threatPushToNews(itemId: Int): JsonObject =
    callJson("POST", "/api/app/threat-intel/items/$itemId/push-to-news", "{}")

// ── News + reviews ──────────────────────────────────────────────────────
suspend fun SentinelApi.newsFeed(): JsonObject = callJson("GET", "/api/app/news/feed")
suspend fun SentinelApi.newsItems(): JsonObject = callJson("GET", "/api/app/news/items")
/**
 * The item is nested under "item", so an item {"title":"A"} is sent as {"item":{"title":"A"}}.
 * newsEdit wraps its item the same way.
 */
suspend fun SentinelApi.newsCreate(item: JsonObject): JsonObject =
    callJson("POST", "/api/app/news/items", buildJsonObject { put("item", item) }.asBody())
suspend fun SentinelApi.newsEdit(id: Int, item: JsonObject): JsonObject =
    patchJson("/api/app/news/items/$id", buildJsonObject { put("item", item) }.asBody())
suspend fun SentinelApi.newsPublish(id: Int): JsonObject =
    callJson("POST", "/api/app/news/items/$id/publish", "{}")
suspend fun SentinelApi.newsUnpublish(id: Int): JsonObject =
    callJson("POST", "/api/app/news/items/$id/unpublish", "{}")
suspend fun SentinelApi.newsDelete(id: Int): JsonObject = deleteJson("/api/app/news/items/$id")
/**
 * Each id becomes a JSON number, so [3, 7] is sent as {"ids":[3,7]}, and an empty list still sends
 * {"ids":[]}.
 */
suspend fun SentinelApi.newsBulkDeleteDrafts(ids: List<Int>): JsonObject =
    callJson("POST", "/api/app/news/items/bulk-delete-drafts",
        buildJsonObject { put("ids", JsonArray(ids.map { JsonPrimitive(it) })) }.asBody())

suspend fun SentinelApi.reviews(): JsonObject = callJson("GET", "/api/app/reviews")
suspend fun SentinelApi.reviewPublish(id: Int): JsonObject = callJson("POST", "/api/app/reviews/$id/publish", "{}")
suspend fun SentinelApi.reviewHide(id: Int): JsonObject = callJson("POST", "/api/app/reviews/$id/hide", "{}")
suspend fun SentinelApi.reviewFeatured(id: Int, featured: Boolean, featuredOrder: Int? = null): JsonObject =
    callJson("POST", "/api/app/reviews/$id/featured", buildJsonObject {
        put("featured", featured)
        // The key is left out when featuredOrder is null, so the body is {"featured":true} rather
        // than one carrying a null order. With order 2 it becomes
        // {"featured":true,"featuredOrder":2}.
        if (featuredOrder != null) put("featuredOrder", featuredOrder)
    }.asBody())
suspend fun SentinelApi.reviewResponses(): JsonObject = callJson("GET", "/api/app/reviews/responses")
/**
 * The text is stored as a JSON string under "body", so the serializer escapes any quotes in it.
 * For example, Thanks becomes {"body":"Thanks"}.
 */
suspend fun SentinelApi.reviewResponseSave(id: Int, body: String): JsonObject =
    callJson("POST", "/api/app/reviews/$id/response", buildJsonObject { put("body", body) }.asBody())
suspend fun SentinelApi.reviewResponsePublish(id: Int): JsonObject =
    callJson("POST", "/api/app/reviews/$id/response/publish", "{}")
suspend fun SentinelApi.reviewResponseUnpublish(id: Int): JsonObject =
    callJson("POST", "/api/app/reviews/$id/response/unpublish", "{}")

// ── Legal / documents ───────────────────────────────────────────────────
suspend fun SentinelApi.lawWorkspace(): JsonObject = callJson("GET", "/api/app/law")
/**
 * The document is nested under "doc". lawDocEdit sends the same shape through PATCH.
 */
suspend fun SentinelApi.lawDocCreate(doc: JsonObject): JsonObject =
    callJson("POST", "/api/app/law/documents", buildJsonObject { put("doc", doc) }.asBody())
suspend fun SentinelApi.lawDocEdit(id: Int, doc: JsonObject): JsonObject =
    patchJson("/api/app/law/documents/$id", buildJsonObject { put("doc", doc) }.asBody())
suspend fun SentinelApi.lawDocDelete(id: Int): JsonObject = deleteJson("/api/app/law/documents/$id")
/**
 * Research and document generation requests post the caller's object unchanged as the whole body.
 */
suspend fun SentinelApi.lawResearch(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/law/research", body.asBody())
suspend fun SentinelApi.lawDocgen(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/law/docgen", body.asBody())
