package net.alvorix.app.data.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Every ticket write (patch, note, create) answers with the updated ticket wrapped under a
 * "ticket" key.
 */
@Serializable
private data class TicketWriteResponse(val ticket: Ticket)

class SentinelApi(
    private val client: HttpClient,
    @PublishedApi internal val json: Json,
) {

    companion object {
        /** Turns an HTTP status into a message a user can act on; status 0 means no connection. */
        fun plainError(status: Int, body: String): String = when (status) {
            // Status 0 stands for no connection, since no HTTP response ever carries it.
            0 -> "No connection. Check your internet and try again."
            400 -> "The server could not use what was sent. Check the details and try again."
            403 -> "This account is not allowed to do that. Ask the owner if that seems wrong."
            404 -> "That item could not be found. It may have been removed \u2014 go back and refresh."
            429 -> "Too many tries in a row. Wait a minute, then try again."
            in 500..599 -> "The server hit a problem. Try again in a little while."
            else -> "Something went wrong (server said $status). Try again."
        }
    }

    // ---- Tickets -------------------------------------------------------

    /**
     * Update a ticket — status / priority / assignment / ad-material. When no assigned user id
     * is given, [TicketPatchRequest.assignToMe] assigns the signed-in user.
     */
    suspend fun patchTicket(id: Int, patch: TicketPatchRequest): Ticket {
        val status = patch.status
        val priority = patch.priority
        val adMaterial = patch.adMaterial
        // An explicit assigned user id always wins; assignToMe is only checked when none is given,
        // and neither leaves the assignment null.
        val assignedUserId = patch.assignedUserId
            ?: if (patch.assignToMe == true) myUserId() else null
        // The wire form has no assignToMe flag, so it has to be resolved into a concrete user id
        // above before sending.
        val wire = TicketPatchWire(status, priority, assignedUserId, adMaterial)
        return json.decodeFromString<TicketWriteResponse>(
            ensureOk(call("PATCH", "/api/app/tickets/$id", json.encodeToString(wire))).body
        ).ticket
    }

    /** Add a note to a ticket. */
    suspend fun addTicketNote(id: Int, body: String): Ticket =
        json.decodeFromString<TicketWriteResponse>(
            ensureOk(call("POST", "/api/app/tickets/$id/notes", json.encodeToString(NoteRequest(body)))).body
        ).ticket

    /** File a new ticket. */
    suspend fun createTicket(request: TicketCreateRequest): Ticket =
        json.decodeFromString<TicketWriteResponse>(
            ensureOk(call("POST", "/api/app/tickets", json.encodeToString(request))).body
        ).ticket

    // ---- Clients -------------------------------------------------------

    @Serializable
    private data class ClientListResponse(
        val clients: List<Client> = emptyList(),
        val total: Int? = null,
    )

    /** Clients directory, filtered by [query] when it is not blank. */
    suspend fun clients(query: String? = null): Page<Client> {
        val params = mutableListOf<String>()
        /**
         * A null or blank query adds no q parameter, so the unfiltered directory is requested.
         */
        if (!query.isNullOrBlank()) {
            params += "q=${urlEncode(query)}"
        }
        /**
         * When the server omits total, the number of clients in that response is used as the total
         * instead.
         */
        return fetchAllPages(
            "/api/app/clients",
            params,
            { json.decodeFromString<ClientListResponse>(it) },
            { it.clients },
            { it.total ?: it.clients.size },
        )
    }

    @Serializable
    private data class ClientDetailResponse(val client: Client)

    suspend fun client(id: Int): Client =
        json.decodeFromString<ClientDetailResponse>(ensureOk(call("GET", "/api/app/clients/$id")).body).client

    // ---- Sales pipeline ------------------------------------------------

    suspend fun pipeline(): PipelineResponse =
        json.decodeFromString(PipelineResponse.serializer(), ensureOk(call("GET", "/api/app/pipeline")).body)

    // ---- Schedule ------------------------------------------------------

    @Serializable
    private data class ScheduleResponse(val jobs: List<Job> = emptyList())

    /**
     * A response without a jobs key decodes to an empty list rather than failing.
     */
    suspend fun schedule(): List<Job> =
        json.decodeFromString<ScheduleResponse>(ensureOk(call("GET", "/api/app/schedule")).body).jobs

    // ---- Job detail ----------------------------------------------------

    @Serializable
    private data class JobDetailResponse(val job: Job)

    suspend fun job(id: Int): Job =
        json.decodeFromString(JobDetailResponse.serializer(), ensureOk(call("GET", "/api/app/jobs/$id")).body).job
}
