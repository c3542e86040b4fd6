package net.alvorix.app.data.api

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Shared decoder settings. Fields the server adds but the models lack are skipped instead of
 * failing. Nulls or unknown enum values fall back to a field's default, so a schema drift on one
 * field does not reject the whole response.
 */
private val appJson = Json { ignoreUnknownKeys = true; isLenient = true; coerceInputValues = true }

class SentinelApi {

    private val json = appJson

    companion object {
        /** Turns an HTTP status (0 = no connection) into a message for the user. */
        fun plainError(status: Int, body: String): String = when (status) {
            // Status 0 stands for a request that got no HTTP response at all, not a server code.
            0 -> "No connection. Check your internet and try again."
            400 -> "The server could not use what was sent. Check the details and try again."
            403 -> "This account is not allowed to do that. Ask the owner if that seems wrong."
            404 -> "That item could not be found. It may have been removed — go back and refresh."
            429 -> "Too many tries in a row. Wait a minute, then try again."
            in 500..599 -> "The server hit a problem. Try again in a little while."
            else -> "Something went wrong (server said $status). Try again."
        }
    }

    // ─── Runbooks ────────────────────────────────────────────────────────────

    suspend fun rbRunState(id: Int, which: String): RbRun =
        json.decodeFromString(RbRunResponse.serializer(), ensureOk(call("POST", "/api/app/runbooks/runs/$id/$which", "{}")).body).run

    suspend fun rbExtraction(): RbExtractionResponse =
        json.decodeFromString(RbExtractionResponse.serializer(), ensureOk(call("GET", "/api/app/runbooks/extraction-status")).body)

    suspend fun rbBackfill(): JsonObject = postJson("/api/app/runbooks/backfill")

    // ─── Client sign-off ─────────────────────────────────────────────────────

    suspend fun ticketSignOff(id: Int): SignOffResponse =
        json.decodeFromString(SignOffResponse.serializer(), ensureOk(call("GET", "/api/app/tickets/$id/signoff")).body)

    suspend fun postTicketSignOff(id: Int, signerName: String, clientId: Int?): SignOffResponse {
        // Building the body with buildJsonObject escapes quotes and backslashes in signerName,
        // which string templates would not.
        val body = buildJsonObject {
            put("signerName", signerName)
            // The key is left out entirely when clientId is null rather than sent as JSON null.
            clientId?.let { put("clientId", it) }
        }.toString()
        return json.decodeFromString(SignOffResponse.serializer(), ensureOk(call("POST", "/api/app/tickets/$id/signoff", body)).body)
    }

    // ─── Today (panels, Ask AI, automations, SLA scan, digests) ──────────────

    suspend fun todayPanels() = getJson("/api/app/today/panels")

    suspend fun todayAsk(question: String): AskResponse =
        json.decodeFromString(AskResponse.serializer(), ensureOk(
            call("POST", "/api/app/today/ask", buildJsonObject { put("q", question) }.toString()),
        ).body)

    suspend fun todayAutomations() = getJson("/api/app/today/automations")
    suspend fun runAutomations() = postJson("/api/app/today/automations/run")
    suspend fun slaScan() = postJson("/api/app/today/sla-scan")

    suspend fun todayDigests() = getJson("/api/app/today/digests")
    suspend fun generateDigests() = postJson("/api/app/today/digests/generate")
    suspend fun sendDigest(id: Int) = postJson("/api/app/today/digests/$id/send")
    suspend fun discardDigest(id: Int) = postJson("/api/app/today/digests/$id/discard")

    suspend fun todayEstateHealth() = getJson("/api/app/today/estate-health")
    suspend fun todayPlatformDigest() = getJson("/api/app/today/platform-digest")

    // ─── Calendar sync ───────────────────────────────────────────────────────

    suspend fun todayCalendarSync(): CalendarSyncResponse =
        json.decodeFromString(CalendarSyncResponse.serializer(), ensureOk(
            call("GET", "/api/app/today/calendar-sync"),
        ).body)

    suspend fun todayReportsSummary() = getJson("/api/app/today/reports-summary")
    suspend fun todayStaffCerts() = getJson("/api/app/today/staff-certs")
    /**
     * The query parameter is added only for a non-null clientId, so the default call asks for
     * registers unfiltered.
     */
    suspend fun todayRegisters(clientId: Int? = null) =
        getJson(if (clientId != null) "/api/app/today/registers?clientId=$clientId" else "/api/app/today/registers")
    suspend fun todayUrgent() = getJson("/api/app/today/urgent")

    // ─── Search ──────────────────────────────────────────────────────────────

    suspend fun search(q: String): SearchResponse =
        json.decodeFromString(SearchResponse.serializer(), ensureOk(
            call("GET", "/api/app/search?q=" + urlEncode(q)),
        ).body)

}
