/*
 * Exposes each portal endpoint as a suspend extension on SentinelApi that hands callJson an HTTP
 * method, a path and, for most POSTs, a JSON text body, and returns the JsonObject that callJson
 * yields. Read calls are bodiless GETs. Write calls build a JsonObject with buildJsonObject and
 * pass it through jsonBody. Numeric ids are interpolated straight into the path. The functions
 * share no state and need no particular call order.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Relies on JsonObject.toString producing JSON text, so every POST body here is a serialized
 * object rather than form data.
 */
private fun jsonBody(body: JsonObject): String = body.toString()

// ════════════════════════════════════════════════════════════════════
// PORTAL ENDPOINTS (read + action + linked writes) under /api/app/portal/*.
// ════════════════════════════════════════════════════════════════════

suspend fun SentinelApi.portalHome(): JsonObject =
    callJson("GET", "/api/app/portal")

suspend fun SentinelApi.portalHistory(): JsonObject =
    callJson("GET", "/api/app/portal/history")

suspend fun SentinelApi.portalHealthTimeline(): JsonObject =
    callJson("GET", "/api/app/portal/health-timeline")

suspend fun SentinelApi.portalKnowledge(): JsonObject =
    callJson("GET", "/api/app/portal/knowledge")

/**
 * Both fields are always sent, even when empty, under the keys "title" and "details".
 */
suspend fun SentinelApi.portalCriticalAlert(title: String, details: String): JsonObject =
    callJson("POST", "/api/app/portal/critical-alert", jsonBody(buildJsonObject {
        put("title", title); put("details", details)
    }))

// Contracts, reports & quotes
suspend fun SentinelApi.portalContracts(): JsonObject =
    callJson("GET", "/api/app/portal/contracts")

suspend fun SentinelApi.portalContract(id: Int): JsonObject =
    callJson("GET", "/api/app/portal/contracts/$id")

/**
 * Unlike portalChangeRequestDecide, signerName is sent unconditionally, so a blank name reaches
 * the server as an empty or whitespace string.
 */
suspend fun SentinelApi.portalContractSign(id: Int, signerName: String): JsonObject =
    callJson("POST", "/api/app/portal/contracts/$id/sign", jsonBody(buildJsonObject {
        put("signerName", signerName)
    }))

suspend fun SentinelApi.portalContractDocument(id: Int): JsonObject =
    callJson("GET", "/api/app/portal/contracts/$id/document")

suspend fun SentinelApi.portalReportDocument(id: Int): JsonObject =
    callJson("GET", "/api/app/portal/reports/$id/document")

/**
 * The decision string is forwarded unchecked. Which values are accepted is decided by the server,
 * not here.
 */
suspend fun SentinelApi.portalQuoteDecide(id: Int, decision: String): JsonObject =
    callJson("POST", "/api/app/portal/quotes/$id/decide", jsonBody(buildJsonObject {
        put("decision", decision)
    }))

// Proposals & decisions
suspend fun SentinelApi.portalProposals(): JsonObject =
    callJson("GET", "/api/app/portal/proposals")

suspend fun SentinelApi.portalProposal(id: Int): JsonObject =
    callJson("GET", "/api/app/portal/proposals/$id")

/**
 * Builds the same body shape as portalQuoteDecide, but the path targets proposals, so the id must
 * be a proposal id.
 */
suspend fun SentinelApi.portalProposalDecide(id: Int, decision: String): JsonObject =
    callJson("POST", "/api/app/portal/proposals/$id/decide", jsonBody(buildJsonObject {
        put("decision", decision)
    }))

suspend fun SentinelApi.portalProposalDocument(id: Int): JsonObject =
    callJson("GET", "/api/app/portal/proposals/$id/document")

suspend fun SentinelApi.portalChangeRequests(): JsonObject =
    callJson("GET", "/api/app/portal/change-requests")

// signerName is only sent when it is present and not blank
suspend fun SentinelApi.portalChangeRequestDecide(
    id: Int, decision: String, signerName: String? = null
): JsonObject = callJson("POST", "/api/app/portal/change-requests/$id/decide", jsonBody(buildJsonObject {
    put("decision", decision)
    // isNullOrBlank treats null, "" and "   " alike. For all three, the body is just
    // {"decision":...}. A non-blank value adds "signerName".
    if (!signerName.isNullOrBlank()) put("signerName", signerName)
}))

suspend fun SentinelApi.portalApprovalInbox(): JsonObject =
    callJson("GET", "/api/app/portal/approval-inbox")

suspend fun SentinelApi.portalSignOffs(): JsonObject =
    callJson("GET", "/api/app/portal/sign-offs")

// Authorizations & support
suspend fun SentinelApi.portalAuthorizations(): JsonObject =
    callJson("GET", "/api/app/portal/authorizations")

suspend fun SentinelApi.portalAuthorizationSign(id: Int, signerName: String): JsonObject =
    callJson("POST", "/api/app/portal/authorizations/$id/sign", jsonBody(buildJsonObject {
        put("signerName", signerName)
    }))

suspend fun SentinelApi.portalTicketMessages(ticketId: Int): JsonObject =
    callJson("GET", "/api/app/portal/tickets/$ticketId/messages")

/**
 * The parameter is named text, but it is written under the JSON key "body".
 */
suspend fun SentinelApi.portalTicketMessagePost(ticketId: Int, text: String): JsonObject =
    callJson("POST", "/api/app/portal/tickets/$ticketId/messages", jsonBody(buildJsonObject {
        put("body", text)
    }))

// Packets & files
suspend fun SentinelApi.portalPackets(): JsonObject =
    callJson("GET", "/api/app/portal/packets")

suspend fun SentinelApi.portalPacketDocument(id: Int): JsonObject =
    callJson("GET", "/api/app/portal/packets/$id/document")

suspend fun SentinelApi.portalFileRequests(): JsonObject =
    callJson("GET", "/api/app/portal/file-requests")

/**
 * The caller must supply already-encoded Base64. Nothing here encodes or size-checks it, and the
 * whole file travels inside a single JSON string field.
 */
suspend fun SentinelApi.portalFileRequestUpload(
    itemId: Int, fileName: String, contentBase64: String
): JsonObject = callJson("POST", "/api/app/portal/file-requests/items/$itemId/upload", jsonBody(buildJsonObject {
    put("fileName", fileName); put("contentBase64", contentBase64)
}))

// Status · surveys · referrals
suspend fun SentinelApi.portalStatusBoard(): JsonObject =
    callJson("GET", "/api/app/portal/status-board")

suspend fun SentinelApi.portalSurveys(): JsonObject =
    callJson("GET", "/api/app/portal/surveys")

suspend fun SentinelApi.portalSurveyAnswer(
    id: Int, rating: Int, wouldRecommend: Boolean, comment: String
): JsonObject = callJson("POST", "/api/app/portal/surveys/$id/answer", jsonBody(buildJsonObject {
    // put emits rating as a JSON number and wouldRecommend as a JSON boolean. No range is enforced
    // on rating here.
    put("rating", rating); put("wouldRecommend", wouldRecommend); put("comment", comment)
}))

suspend fun SentinelApi.portalReferrals(): JsonObject =
    callJson("GET", "/api/app/portal/referrals")

// Notification prefs · contacts · language
suspend fun SentinelApi.portalNotificationPrefs(): JsonObject =
    callJson("GET", "/api/app/portal/notification-prefs")

/**
 * prefs is sent verbatim as the request body, so its keys and shape are entirely the caller's
 * responsibility.
 */
suspend fun SentinelApi.portalNotificationPrefsSet(prefs: JsonObject): JsonObject =
    callJson("POST", "/api/app/portal/notification-prefs", jsonBody(prefs))

suspend fun SentinelApi.portalContacts(): JsonObject =
    callJson("GET", "/api/app/portal/contacts")

suspend fun SentinelApi.portalLang(): JsonObject =
    callJson("GET", "/api/app/portal/lang")

/**
 * The language code goes under the key "portalLang", not "lang". For example, passing "en" sends
 * {"portalLang":"en"}.
 */
suspend fun SentinelApi.portalLangSet(lang: String): JsonObject =
    callJson("POST", "/api/app/portal/lang", jsonBody(buildJsonObject { put("portalLang", lang) }))
