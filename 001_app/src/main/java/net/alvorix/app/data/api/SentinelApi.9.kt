package net.alvorix.app.data.api

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// Holds the job status, schedule entry and engagement calls, and the helper that builds
// engagement bodies. Helpers used here and declared with the rest of the class:
//   suspend fun call(method: String, path: String, body: String? = null, authenticated: Boolean = ...): HttpResponse
//   private fun ensureOk(response: HttpResponse): HttpResponse
class SentinelApi(
    private val json: Json,
) {
    companion object {
        // Turns an HTTP status into a message a user can act on; 0 means no response at all.
        fun plainError(status: Int, body: String): String = when (status) {
            0 -> "No connection. Check your internet and try again."
            400 -> "The server could not use what was sent. Check the details and try again."
            403 -> "This account is not allowed to do that. Ask the owner if that seems wrong."
            404 -> "That item could not be found. It may have been removed \u2014 go back and refresh."
            429 -> "Too many tries in a row. Wait a minute, then try again."
            in 500..599 -> "The server hit a problem. Try again in a little while."
            else -> "Something went wrong (server said $status). Try again."
        }
    }

    suspend fun setJobStatus(id: Int, status: String): Job {
        val response = call(
            "POST",
            "/api/app/jobs/$id/status",
            json.encodeToString(StageRequest.serializer(), StageRequest(status)),
        )
        // The body is decoded only after ensureOk has seen the response, and just its job field is
        // returned.
        return json.decodeFromString<JobStatusResponse>(ensureOk(response).body).job
    }

    suspend fun deleteJob(id: Int) {
        // Only the status is checked through ensureOk; the response body is never read.
        ensureOk(call("DELETE", "/api/app/jobs/$id"))
    }

    suspend fun saveScheduleEntry(request: ScheduleEntryRequest): Int? {
        val body = buildJsonObject {
            // The id key is left out entirely when null, while the other fields are always
            // written.
            request.id?.let { put("id", it) }
            put("userId", request.userId)
            put("entryType", request.entryType)
            put("workDate", request.workDate)
            put("startTime", request.startTime)
            put("endTime", request.endTime)
            put("notes", request.notes)
        }.toString()
        val response = call("POST", "/api/app/schedule-entries", body)
        // The returned id is nullable because EntrySaveResponse.id is nullable.
        return json.decodeFromString<EntrySaveResponse>(ensureOk(response).body).id
    }

    suspend fun deleteScheduleEntry(id: Int) {
        ensureOk(call("DELETE", "/api/app/schedule-entries/$id"))
    }

    // ── Engagements ─────────────────────────

    suspend fun engagements(clientId: Int? = null): EngagementsListResponse {
        // clientId is an Int, so it goes into the query without encoding; for example, 7 gives
        // "/api/app/engagements?clientId=7".
        val path = if (clientId != null) "/api/app/engagements?clientId=$clientId" else "/api/app/engagements"
        val response = call("GET", path)
        return json.decodeFromString<EngagementsListResponse>(ensureOk(response).body)
    }

    suspend fun engagement(id: Int): Engagement {
        val response = call("GET", "/api/app/engagements/$id")
        return json.decodeFromString<EngagementDetailResponse>(ensureOk(response).body).engagement
    }

    /**
     * clientId, startDate and endDate are always sent, as JSON null when unset, so the server gets
     * every key on each write.
     */
    private fun engagementBody(edit: EngagementEdit): String = buildJsonObject {
        val clientId = edit.clientId
        if (clientId != null) put("clientId", clientId) else put("clientId", JsonNull)
        put("title", edit.title)
        put("scope", edit.scope)
        put("rulesOfEngagement", edit.rulesOfEngagement)
        put("status", edit.status)
        val startDate = edit.startDate
        if (startDate != null) put("startDate", startDate) else put("startDate", JsonNull)
        val endDate = edit.endDate
        if (endDate != null) put("endDate", endDate) else put("endDate", JsonNull)
    }.toString()

    suspend fun createEngagement(edit: EngagementEdit): Engagement {
        val response = call("POST", "/api/app/engagements", engagementBody(edit))
        return json.decodeFromString<EngagementWriteResponse>(ensureOk(response).body).engagement
    }

}
