/*
 * Maps the portal admin, firm operations, assessment and activity screens onto HTTP endpoints as
 * extension functions on SentinelApi, each returning the JsonObject produced by callJson,
 * patchJson or deleteJson. Request bodies are built with buildJsonObject and serialized through
 * asBody, and optional filters go through queryOf, which leaves out null and blank values. Most
 * functions make one request and keep no state between calls. activityAll is the exception: it
 * calls activityPage repeatedly, advancing an offset, and merges the pages into one object.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// Endpoints: Client Portal admin settings (Setup / Team), Firm Ops (vendors, tasks,
// availability, job-costing), Verified Desk (assessments and badges) and Activity (audit feed,
// device sessions, public visitors).

private fun JsonObject.asBody(): String = toString()

// Builds a query string from the non-null, non-blank params; empty when none remain.
private fun SentinelApi.queryOf(params: Map<String, String?>): String {
    // Returning null from the mapNotNull lambda drops a null value, and takeIf drops a blank one.
    // Only values pass through encodeQuery, not keys. Parts keep the map's insertion order. For
    // example, mapOf("clientId" to "7", "framework" to "") becomes "?clientId=7", and
    // mapOf("state" to null) becomes "".
    val parts = params.mapNotNull { (k, v) -> (v ?: return@mapNotNull null).takeIf { it.isNotBlank() }?.let { "$k=${encodeQuery(it)}" } }
    return if (parts.isEmpty()) "" else "?" + parts.joinToString("&")
}

// ── Client Portal admin (Setup / Team) ─────────────────────────────────────────────
suspend fun SentinelApi.portalSubs(): JsonObject = callJson("GET", "/api/app/portal-settings/sub-assignments")
/**
 * Assign and unassign send the same jobId/userId body. Unassigning is a POST to a separate path
 * rather than a DELETE.
 */
suspend fun SentinelApi.portalAssign(jobId: Int, userId: Int): JsonObject = callJson(
    "POST", "/api/app/portal-settings/sub-assignments",
    buildJsonObject { put("jobId", jobId); put("userId", userId) }.asBody())
suspend fun SentinelApi.portalUnassign(jobId: Int, userId: Int): JsonObject = callJson(
    "POST", "/api/app/portal-settings/sub-assignments/unassign",
    buildJsonObject { put("jobId", jobId); put("userId", userId) }.asBody())
suspend fun SentinelApi.portalSecrets(clientId: Int): JsonObject = callJson(
    "GET", "/api/app/portal-settings/secrets" + queryOf(mapOf("clientId" to clientId.toString())))
/**
 * When expiresHours is null the key is left out of the body entirely rather than sent as JSON
 * null.
 */
suspend fun SentinelApi.portalSecretCreate(clientId: Int, label: String, value: String, expiresHours: Int?): JsonObject =
    callJson("POST", "/api/app/portal-settings/secrets",
        buildJsonObject { put("clientId", clientId); put("label", label); put("value", value); expiresHours?.let { put("expiresHours", it) } }.asBody())
suspend fun SentinelApi.portalOnePager(clientId: Int): JsonObject = callJson(
    "GET", "/api/app/portal-settings/one-pager" + queryOf(mapOf("clientId" to clientId.toString())))
suspend fun SentinelApi.portalTips(): JsonObject = callJson("GET", "/api/app/portal-settings/tips")
suspend fun SentinelApi.portalTipCreate(title: String, body: String, active: Boolean, sortOrder: Int): JsonObject =
    callJson("POST", "/api/app/portal-settings/tips",
        buildJsonObject { put("title", title); put("body", body); put("active", active); put("sortOrder", sortOrder) }.asBody())
/**
 * The fields object is sent unchanged, so the caller decides which keys the patch touches.
 */
suspend fun SentinelApi.portalTipPatch(id: Int, fields: JsonObject): JsonObject =
    patchJson("/api/app/portal-settings/tips/$id", fields.asBody())
suspend fun SentinelApi.portalTipDelete(id: Int): JsonObject = deleteJson("/api/app/portal-settings/tips/$id")
suspend fun SentinelApi.portalCurrentTip(): JsonObject = callJson("GET", "/api/app/portal-settings/current-tip")

// ── Firm Ops: vendors, tasks, availability, job-costing ────────────────────────────
suspend fun SentinelApi.firmJobCosts(): JsonObject = callJson("GET", "/api/app/firm-ops/job-costs")
/**
 * Both parameters are always passed to queryOf. A blank kind would be dropped, leaving only id in
 * the query.
 */
suspend fun SentinelApi.firmJobCosting(kind: String, id: Int): JsonObject = callJson(
    "GET", "/api/app/firm-ops/job-costing" + queryOf(mapOf("kind" to kind, "id" to id.toString())))
suspend fun SentinelApi.firmVendors(): JsonObject = callJson("GET", "/api/app/firm-ops/vendors")
/**
 * Create wraps the payload under "vendor", while firmVendorPatch below sends its fields at the top
 * level.
 */
suspend fun SentinelApi.firmVendorCreate(vendor: JsonObject): JsonObject =
    callJson("POST", "/api/app/firm-ops/vendors", buildJsonObject { put("vendor", vendor) }.asBody())
suspend fun SentinelApi.firmVendorPatch(id: Int, fields: JsonObject): JsonObject =
    patchJson("/api/app/firm-ops/vendors/$id", fields.asBody())
suspend fun SentinelApi.firmVendorDelete(id: Int): JsonObject = deleteJson("/api/app/firm-ops/vendors/$id")
/**
 * With the default null state, or a blank one, no query string is added and the request carries no
 * state filter.
 */
suspend fun SentinelApi.firmTasks(state: String? = null): JsonObject =
    callJson("GET", "/api/app/firm-ops/tasks" + queryOf(mapOf("state" to state)))
suspend fun SentinelApi.firmTaskCreate(task: JsonObject): JsonObject =
    callJson("POST", "/api/app/firm-ops/tasks", buildJsonObject { put("task", task) }.asBody())
suspend fun SentinelApi.firmTaskPatch(id: Int, fields: JsonObject): JsonObject =
    patchJson("/api/app/firm-ops/tasks/$id", fields.asBody())
suspend fun SentinelApi.firmTaskState(id: Int, state: String): JsonObject =
    callJson("POST", "/api/app/firm-ops/tasks/$id/state", buildJsonObject { put("state", state) }.asBody())
/**
 * The POST has no parameters, so an empty JSON object is sent as the body.
 */
suspend fun SentinelApi.firmTaskConvert(id: Int): JsonObject =
    callJson("POST", "/api/app/firm-ops/tasks/$id/convert", "{}")
suspend fun SentinelApi.firmAvailability(): JsonObject = callJson("GET", "/api/app/firm-ops/availability")
suspend fun SentinelApi.firmAvailCreate(record: JsonObject): JsonObject =
    callJson("POST", "/api/app/firm-ops/availability", buildJsonObject { put("record", record) }.asBody())
/**
 * Unlike the vendor and task patches, this patch wraps its payload under "record", the same shape
 * firmAvailCreate uses.
 */
suspend fun SentinelApi.firmAvailPatch(id: Int, record: JsonObject): JsonObject =
    patchJson("/api/app/firm-ops/availability/$id", buildJsonObject { put("record", record) }.asBody())
suspend fun SentinelApi.firmAvailDelete(id: Int): JsonObject = deleteJson("/api/app/firm-ops/availability/$id")
suspend fun SentinelApi.firmBookingWarnings(): JsonObject = callJson("GET", "/api/app/firm-ops/booking-warnings")

// ── Verified Desk ──────────────────────────────────────────────────────────────────
suspend fun SentinelApi.deskList(clientId: Int? = null): JsonObject =
    callJson("GET", "/api/app/verified-desk/assessments" + queryOf(mapOf("clientId" to clientId?.toString())))
suspend fun SentinelApi.deskDetail(id: Int): JsonObject = callJson("GET", "/api/app/verified-desk/assessments/$id")
suspend fun SentinelApi.deskStart(clientId: Int, category: String): JsonObject = callJson(
    "POST", "/api/app/verified-desk/assessments",
    buildJsonObject { put("clientId", clientId); put("category", category) }.asBody())
/**
 * The controls array is sent as-is under the single key "controls".
 */
suspend fun SentinelApi.deskSave(id: Int, controls: JsonArray): JsonObject = callJson(
    "POST", "/api/app/verified-desk/assessments/$id/save",
    buildJsonObject { put("controls", controls) }.asBody())
/**
 * The target state goes under the key "to", whereas firmTaskState uses "state".
 */
suspend fun SentinelApi.deskState(id: Int, to: String): JsonObject = callJson(
    "POST", "/api/app/verified-desk/assessments/$id/state",
    buildJsonObject { put("to", to) }.asBody())
// Issues the badge for an assessment.
suspend fun SentinelApi.deskIssueBadge(id: Int): JsonObject =
    callJson("POST", "/api/app/verified-desk/assessments/$id/issue-badge", "{}")
// Revokes a published badge; the request always carries confirm = true and the given reason.
suspend fun SentinelApi.deskRevokeBadge(verificationId: Int, reason: String): JsonObject = callJson(
    "POST", "/api/app/verified-desk/verifications/$verificationId/revoke",
    buildJsonObject { put("confirm", true); put("reason", reason) }.asBody())
// Evidence pack for one client, optionally limited to one framework.
suspend fun SentinelApi.deskEvidencePack(clientId: Int, framework: String? = null): JsonObject = callJson(
    "GET", "/api/app/verified-desk/evidence-pack" + queryOf(mapOf("clientId" to clientId.toString(), "framework" to framework)))

// ── Activity ───────────────────────────────────────────────────────────────────────
// Rows per activity page; activityAll pages by offset and concatenates the pages.
const val ACTIVITY_PAGE_SIZE = 200

/**
 * Returns one page of the activity feed. The defaults fetch the first ACTIVITY_PAGE_SIZE rows.
 */
suspend fun SentinelApi.activityPage(
    cls: String? = null, q: String? = null, ip: String? = null,
    actorId: Int? = null, days: Int? = null,
    limit: Int = ACTIVITY_PAGE_SIZE, offset: Int = 0,
): JsonObject {
    // "all" means no class filter, so it is turned into null and queryOf leaves "class" out of the
    // query.
    val clsParam = cls?.takeIf { it != "all" }
    // limit and offset are always present in the query, because their string forms are never null
    // or blank.
    return callJson("GET", "/api/app/activity" + queryOf(mapOf(
        "class" to clsParam, "q" to q, "ip" to ip,
        "actorId" to actorId?.toString(), "days" to days?.toString(),
        "limit" to limit.toString(), "offset" to offset.toString(),
    )))
}

// Full filtered set: page until the server's own {total} is met (or a safety bound of 200 pages),
// then hand back one object with the concatenated rows under the first page's envelope. The loop
// also stops on an empty page.
suspend fun SentinelApi.activityAll(
    cls: String? = null, q: String? = null, ip: String? = null,
    actorId: Int? = null, days: Int? = null,
): JsonObject {
    val rows = mutableListOf<JsonElement>()
    var first: JsonObject? = null
    // Starting at Int.MAX_VALUE makes the loop run at least once before the server reports a
    // count.
    var total = Int.MAX_VALUE
    var offset = 0
    var pages = 0
    // Pages hold up to 200 rows and there are at most 200 pages, so the merged result is capped at
    // 40,000 rows.
    while (rows.size < total && pages < 200) {
        val page = activityPage(cls, q, ip, actorId, days, ACTIVITY_PAGE_SIZE, offset)
        if (first == null) first = page
        // A missing or non-array "rows" value counts as an empty page, which ends the loop below.
        val pageRows = page["rows"] as? JsonArray ?: JsonArray(emptyList())
        // total is read again from every page. If it is absent or not numeric, it falls back to
        // this page's row count. For example, a first page with 200 rows and no total sets total
        // to 200, and the loop stops after that page.
        total = (page["total"] as? JsonPrimitive)?.content?.toIntOrNull() ?: pageRows.size
        // Breaking here stops the loop when the server returns no more rows even though total has
        // not been reached.
        if (pageRows.isEmpty()) break
        rows.addAll(pageRows)
        // The offset grows by the rows actually received, so a short page does not cause rows to
        // be skipped.
        offset += pageRows.size
        pages++
    }
    // The loop always runs at least once and sets first, so the empty fallback only satisfies the
    // nullable type.
    val base = first ?: JsonObject(emptyMap())
    // Adding the pair replaces the first page's "rows" with every collected row. All other
    // first-page fields, such as total, are kept.
    return JsonObject(base + ("rows" to JsonArray(rows)))
}

/**
 * Lists device sessions. activityRevokeSession takes a session id from this list and posts an
 * empty body.
 */
suspend fun SentinelApi.activitySessions(): JsonObject = callJson("GET", "/api/app/activity/sessions")
// Ends the given device session.
suspend fun SentinelApi.activityRevokeSession(id: Int): JsonObject =
    callJson("POST", "/api/app/activity/sessions/$id/revoke", "{}")
/**
 * Plain GET of the public visitor list, with no filters.
 */
suspend fun SentinelApi.activityVisitors(): JsonObject = callJson("GET", "/api/app/activity/public-visitors")
