package net.alvorix.app.data.api

import kotlinx.serialization.json.Json

/**
 * Client for the server's /api/app endpoints.
 *
 * [onSignedOut] is invoked when an authenticated call gets a 401.
 */
class SentinelApi(
    private val transport: HttpTransport,
    private val json: Json,
) {
    /**
     * If left null, a 401 from downloadUpdate still throws SignedOutException, but nothing is told
     * to sign out.
     */
    var onSignedOut: (() -> Unit)? = null

    companion object {
        /** Maps an HTTP status (0 meaning no connection) to a message the user can act on. */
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

    suspend fun devices(): List<DeviceInfo> {
        val response = ensureOk(call("GET", "/api/app/devices"))
        return json.decodeFromString(DeviceListResponse.serializer(), response.body).devices
    }

    suspend fun revokeDevice(id: Int) {
        // The id goes into the path unencoded, which is safe for the same reason: an Int prints
        // only digits and a minus sign.
        ensureOk(call("DELETE", "/api/app/devices/$id"))
    }

    suspend fun version(): VersionResponse {
        val response = ensureOk(call("GET", "/api/app/version"))
        return json.decodeFromString(VersionResponse.serializer(), response.body)
    }

    /**
     * Streams the update APK down to `sink`. A 401 signs the user out; any
     * other non-2xx status throws [ApiException]. Returns the HTTP status.
     */
    suspend fun downloadUpdate(sink: (ByteArray) -> Unit): Int {
        val response = transport.download(
            HttpRequest("GET", "/api/app/update.apk", null, headers(true)),
            sink,
        )
        // Checked before the general non-2xx test so a 401 runs the sign-out callback and throws
        // SignedOutException rather than ApiException.
        if (response.status == 401) {
            onSignedOut?.invoke()
            throw SignedOutException()
        }
        if (response.status !in 200..299) {
            // The body is passed as empty because plainError never reads it; the message depends
            // on the status alone.
            throw ApiException(response.status, plainError(response.status, ""))
        }
        return response.status
    }

    suspend fun dashboard(): DashboardResponse {
        val response = ensureOk(call("GET", "/api/app/dashboard"))
        return json.decodeFromString(DashboardResponse.serializer(), response.body)
    }

    suspend fun roster(): List<User> {
        val response = ensureOk(call("GET", "/api/app/roster"))
        return json.decodeFromString(RosterResponse.serializer(), response.body).users
    }

    suspend fun ticketsFiltered(
        q: String? = null,
        status: String? = null,
        priority: String? = null,
        category: String? = null,
        clientId: Int? = null,
        caseId: Int? = null,
        overdue: Boolean = false,
        unassigned: Boolean = false,
        noCase: Boolean = false,
        adMaterial: Boolean = false,
        sort: String? = null,
    ): Page<Ticket> {
        // Each filter is added only when set. Blank strings and false flags are left out, not sent
        // empty or as 0. Free text is URL-encoded. Ids need no encoding because an Int prints only
        // digits and a minus sign.
        val query = mutableListOf<String>()
        if (!q.isNullOrBlank()) query += "q=${urlEncode(q)}"
        if (!status.isNullOrBlank()) query += "status=${urlEncode(status)}"
        if (!priority.isNullOrBlank()) query += "priority=${urlEncode(priority)}"
        if (!category.isNullOrBlank()) query += "category=${urlEncode(category)}"
        clientId?.let { query += "clientId=$it" }
        caseId?.let { query += "caseId=$it" }
        if (overdue) query += "overdue=1"
        if (unassigned) query += "unassigned=1"
        if (noCase) query += "noCase=1"
        if (adMaterial) query += "adMaterial=1"
        if (!sort.isNullOrBlank()) query += "sort=${urlEncode(sort)}"
        // The three lambdas decode a response body, take its tickets, and take its total.
        return fetchAllPages(
            "/api/app/tickets",
            query,
            { p -> json.decodeFromString(TicketListResponse.serializer(), p) },
            { it.tickets },
            { it.total },
        )
    }

    suspend fun ticketDetail(id: Int): TicketDetailResponse {
        val response = ensureOk(call("GET", "/api/app/tickets/$id"))
        return json.decodeFromString(TicketDetailResponse.serializer(), response.body)
    }

}
