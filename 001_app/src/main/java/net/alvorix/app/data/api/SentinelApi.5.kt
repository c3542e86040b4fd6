package net.alvorix.app.data.api

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

class SentinelApi(
    private val client: HttpClient,
    private val session: SessionStore,
    private val baseUrl: String
) {
    /**
     * Extra fields in server responses are skipped when decoding; a field the model needs that the
     * response lacks, with no default, still fails.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /** Full ticket edit body; absent optional fields are sent as explicit JSON nulls. */
    fun ticketFullBody(edit: TicketFullEdit): JsonObject = buildJsonObject {
        put("title", edit.title)
        put("status", edit.status)
        put("priority", edit.priority)
        // Each optional field writes its key either way, so the body always has all ten keys; only
        // the value switches to JsonNull.
        val assignedUserId = edit.assignedUserId
        if (assignedUserId != null) {
            put("assignedUserId", assignedUserId)
        } else {
            put("assignedUserId", JsonNull)
        }
        put("category", edit.category)
        val dueDate = edit.dueDate
        if (dueDate != null) {
            put("dueDate", dueDate)
        } else {
            put("dueDate", JsonNull)
        }
        val clientId = edit.clientId
        if (clientId != null) {
            put("clientId", clientId)
        } else {
            put("clientId", JsonNull)
        }
        val caseId = edit.caseId
        if (caseId != null) {
            put("caseId", caseId)
        } else {
            put("caseId", JsonNull)
        }
        put("adMaterial", edit.adMaterial)
        put("notes", edit.notes)
    }

    /**
     * Json leaves encodeDefaults off, so properties still at their default values are omitted,
     * unlike the full edit body.
     */
    fun ticketCreateBody(request: TicketCreateRequest): JsonObject =
        json.encodeToJsonElement(TicketCreateRequest.serializer(), request).jsonObject

    suspend fun patchTicketFull(id: Int, edit: TicketFullEdit): Ticket {
        val body = ticketFullBody(edit)
        val r = call("PATCH", "/api/app/tickets/$id", body.toString())
        return json.decodeFromString<TicketWriteResponse>(ensureOk(r).body).ticket
    }

    suspend fun archiveTicket(id: Int): Ticket {
        // The body is an empty JSON object, not an empty string.
        val r = call("POST", "/api/app/tickets/$id/archive", "{}")
        return json.decodeFromString<TicketWriteResponse>(ensureOk(r).body).ticket
    }

    suspend fun restoreTicket(id: Int): Ticket {
        val r = call("POST", "/api/app/tickets/$id/restore", "{}")
        return json.decodeFromString<TicketWriteResponse>(ensureOk(r).body).ticket
    }

    /**
     * Only the status is checked; the response body is not read.
     */
    suspend fun requestReview(id: Int) {
        ensureOk(call("POST", "/api/app/tickets/$id/request-review", "{}"))
    }

    suspend fun portalMessages(id: Int): PortalMessagesResponse =
        json.decodeFromString(ensureOk(call("GET", "/api/app/tickets/$id/portal-messages")).body)

    suspend fun postPortalMessage(id: Int, text: String): PortalMessage =
        json.decodeFromString<PortalMessagePostResponse>(
            ensureOk(
                call(
                    "POST",
                    "/api/app/tickets/$id/portal-messages",
                    json.encodeToString(PortalMessagePostRequest.serializer(), PortalMessagePostRequest(text))
                )
            ).body
        ).message

    suspend fun clientDetail(id: Int): ClientDetailResponse =
        json.decodeFromString(ensureOk(call("GET", "/api/app/clients/$id")).body)

    companion object {
        /** Translate an HTTP status into a plain-English line.
         *  `0` means no response was received at all (no connection). Any other status
         *  falls back to a generic line. */
        fun plainError(status: Int, body: String): String = when (status) {
            0 -> "No connection. Check your internet and try again."
            400 -> "The server could not use what was sent. Check the details and try again."
            403 -> "This account is not allowed to do that. Ask the owner if that seems wrong."
            404 -> "That item could not be found. It may have been removed — go back and refresh."
            // Statuses not listed, such as 401 or 409, reach the else branch; 401 gives "Something
            // went wrong (server said 401). Try again."
            429 -> "Too many tries in a row. Wait a minute, then try again."
            in 500..599 -> "The server hit a problem. Try again in a little while."
            else -> "Something went wrong (server said $status). Try again."
        }
    }
}
