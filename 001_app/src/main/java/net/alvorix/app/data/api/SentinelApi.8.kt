package net.alvorix.app.data.api

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class SentinelApi(
    private val baseUrl: String,
    tokenStore: TokenStore,
    engine: HttpClientEngine? = null,
) {
    /**
     * ignoreUnknownKeys lets responses carry fields the models lack without failing to decode.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true; explicitNulls = false }
    suspend fun archiveCase(id: Int): CaseItem {
        // The action takes no fields, yet an empty JSON object is still sent as the body.
        val r = ensureOk(call("POST", "/api/app/cases/$id/archive", body = "{}"))
        return json.decodeFromString(CaseWriteResponse.serializer(), r.body).case
    }

    suspend fun restoreCase(id: Int): CaseItem {
        val r = ensureOk(call("POST", "/api/app/cases/$id/restore", body = "{}"))
        return json.decodeFromString(CaseWriteResponse.serializer(), r.body).case
    }

    // --- Schedule (view jobs by date) + My schedule ---

    suspend fun scheduleWindow(start: String, end: String, status: String? = null, employeeId: String? = null): ScheduleResponse {
        val params = mutableListOf("start=${urlEncode(start)}", "end=${urlEncode(end)}")
        // A blank value or "All" sends no status filter, so every status comes back. The same rule
        // applies to employeeId below.
        if (!status.isNullOrBlank() && status != "All") params += "status=${urlEncode(status)}"
        if (!employeeId.isNullOrBlank() && employeeId != "All") params += "employeeId=${urlEncode(employeeId)}"
        val r = ensureOk(call("GET", "/api/app/schedule?" + params.joinToString("&")))
        return json.decodeFromString(ScheduleResponse.serializer(), r.body)
    }

    suspend fun myScheduleWindow(start: String, end: String): ScheduleResponse {
        val params = listOf("start=${urlEncode(start)}", "end=${urlEncode(end)}")
        val r = ensureOk(call("GET", "/api/app/my-schedule?" + params.joinToString("&")))
        return json.decodeFromString(ScheduleResponse.serializer(), r.body)
    }

    /**
     * createJob and patchJob share this body, so a PATCH always carries every field, not only the
     * changed ones.
     */
    private fun jobBody(edit: JobFullEdit): String = buildJsonObject {
        put("title", edit.title)
        // Both ids are always written, as null when absent. This object is built by hand, so the
        // explicitNulls = false setting on json never drops them.
        if (edit.clientId != null) put("clientId", edit.clientId) else put("clientId", JsonNull)
        if (edit.caseId != null) put("caseId", edit.caseId) else put("caseId", JsonNull)
        put("location", edit.location)
        put("workDate", edit.workDate)
        put("startTime", edit.startTime)
        put("endTime", edit.endTime)
        put("allDay", edit.allDay)
        put("status", edit.status)
        put("notes", edit.notes)
        put("assigneeIds", JsonArray(edit.assigneeIds.map { JsonPrimitive(it) }))
    }.toString()

    suspend fun createJob(edit: JobFullEdit): Job {
        val r = ensureOk(call("POST", "/api/app/jobs", body = jobBody(edit)))
        return json.decodeFromString(JobWriteResponse.serializer(), r.body).job
    }

    suspend fun patchJob(id: Int, edit: JobFullEdit): Job {
        val r = ensureOk(call("PATCH", "/api/app/jobs/$id", body = jobBody(edit)))
        return json.decodeFromString(JobWriteResponse.serializer(), r.body).job
    }

    companion object {

    /** Plain, friendly translation of an HTTP error status (no jargon) with a path forward. */
    fun plainError(status: Int, body: String): String = when (status) {
        // Status 0 is read as no HTTP reply at all, so it gets the connection message.
        0 -> "No connection. Check your internet and try again."
        400 -> "The server could not use what was sent. Check the details and try again."
        403 -> "This account is not allowed to do that. Ask the owner if that seems wrong."
        404 -> "That item could not be found. It may have been removed — go back and refresh."
        429 -> "Too many tries in a row. Wait a minute, then try again."
        in 500..599 -> "The server hit a problem. Try again in a little while."
        else -> "Something went wrong (server said $status). Try again."
    }

    }
}
