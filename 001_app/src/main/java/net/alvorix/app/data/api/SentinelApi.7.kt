package net.alvorix.app.data.api

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

class SentinelApi {

    companion object {
        // Turns an HTTP status into a message a person can act on; status 0 means no connection.
        fun plainError(status: Int, body: String): String = when (status) {
            0 -> "No connection. Check your internet and try again."
            429 -> "Too many tries in a row. Wait a minute, then try again."
            403 -> "This account is not allowed to do that. Ask the owner if that seems wrong."
            404 -> "That item could not be found. It may have been removed — go back and refresh."
            400 -> "The server could not use what was sent. Check the details and try again."
            in 500..599 -> "The server hit a problem. Try again in a little while."
            else -> "Something went wrong (server said $status). Try again."
        }
    }

    /**
     * Typed responses are decoded with this instance, so extra fields the server adds do not make
     * decoding fail. The generic readers use the default Json, but they only parse into a
     * JsonObject, so extra keys do no harm there.
     */
    private val json: Json = Json { ignoreUnknownKeys = true }

    // Generic readers parse with the default Json configuration.
    suspend fun getJson(path: String): JsonObject =
        Json.parseToJsonElement(ensureOk(call("GET", path)).body).jsonObject

    /**
     * With no body given, a POST still carries an empty JSON object.
     */
    suspend fun postJson(path: String, body: String = "{}"): JsonObject =
        Json.parseToJsonElement(ensureOk(call("POST", path, body)).body).jsonObject

    /**
     * Cases with the given filters applied. Each text filter is sent only when non-blank,
     * and each flag only when set, so an unset filter simply isn't sent.
     */
    suspend fun casesFiltered(
        q: String? = null,
        status: String? = null,
        priority: String? = null,
        category: String? = null,
        clientId: Int? = null,
        assignee: String? = null,
        overdue: Boolean = false,
        unassigned: Boolean = false,
        adMaterial: Boolean = false,
        sort: String? = null,
    ): Page<CaseItem> {
        // For example, status="open", clientId=7, overdue=true gives ["status=open", "clientId=7",
        // "overdue=1"]; a blank q or sort adds nothing.
        val params = buildList {
            if (!q.isNullOrBlank()) add("q=${urlEncode(q)}")
            if (!status.isNullOrBlank()) add("status=${urlEncode(status)}")
            if (!priority.isNullOrBlank()) add("priority=${urlEncode(priority)}")
            if (!category.isNullOrBlank()) add("category=${urlEncode(category)}")
            // A clientId of 0 is still sent, because only null is skipped. It needs no encoding
            // because it is an Int.
            if (clientId != null) add("clientId=$clientId")
            if (!assignee.isNullOrBlank()) add("assignee=${urlEncode(assignee)}")
            // The flags are only ever sent as 1, so a request cannot ask for false explicitly.
            if (overdue) add("overdue=1")
            if (unassigned) add("unassigned=1")
            if (adMaterial) add("adMaterial=1")
            if (!sort.isNullOrBlank()) add("sort=${urlEncode(sort)}")
        }
        return fetchAllPages(
            "/api/app/cases",
            params,
            { json.decodeFromString(CaseListResponse.serializer(), it) },
            { it.cases },
            { it.total },
        )
    }

    suspend fun caseDetail(id: Int): CaseDetailResponse =
        json.decodeFromString(CaseDetailResponse.serializer(), ensureOk(call("GET", "/api/app/cases/$id")).body)

    /**
     * The body [createCase] and [patchCase] both send. A missing client, owner or due
     * date is written as an explicit null.
     */
    private fun caseBody(edit: CaseFullEdit): String = buildJsonObject {
        // Each nullable field always appears as a key, so createCase and patchCase send the same
        // set of keys whether or not a value is set.
        if (edit.clientId != null) put("clientId", edit.clientId) else put("clientId", JsonNull)
        if (edit.assignedUserId != null) put("assignedUserId", edit.assignedUserId) else put("assignedUserId", JsonNull)
        put("title", edit.title)
        put("status", edit.status)
        put("priority", edit.priority)
        put("category", edit.category)
        if (edit.dueDate != null) put("dueDate", edit.dueDate) else put("dueDate", JsonNull)
        put("notes", edit.notes)
        put("adMaterial", edit.adMaterial)
    }.toString()

    /** POST /api/app/cases → the new CaseItem. */
    suspend fun createCase(edit: CaseFullEdit): CaseItem =
        json.decodeFromString(
            CaseWriteResponse.serializer(),
            ensureOk(call("POST", "/api/app/cases", caseBody(edit))).body,
        ).case

    /** PATCH /api/app/cases/{id} → updated CaseItem. */
    suspend fun patchCase(id: Int, edit: CaseFullEdit): CaseItem =
        json.decodeFromString(
            CaseWriteResponse.serializer(),
            ensureOk(call("PATCH", "/api/app/cases/$id", caseBody(edit))).body,
        ).case

    /**
     * The status is wrapped in a StageRequest, and the reply is read as a CaseStatusResponse
     * rather than a CaseWriteResponse.
     */
    suspend fun setCaseStatus(id: Int, status: String): CaseItem =
        json.decodeFromString(CaseStatusResponse.serializer(),
            ensureOk(call("POST", "/api/app/cases/$id/status",
                json.encodeToString(StageRequest.serializer(), StageRequest(status)))).body).case

}
