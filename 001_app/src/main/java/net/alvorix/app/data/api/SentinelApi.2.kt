package net.alvorix.app.data.api

import kotlinx.serialization.json.Json

class SentinelApi(private val json: Json) {

    @Volatile
    private var deviceToken: String? = null

    @Volatile
    private var cachedUser: User? = null

    /** Plain, non-technical messages for each HTTP status. */
    companion object {
        fun plainError(status: Int, body: String): String = when (status) {
            0 -> "No connection. Check your internet and try again."
            403 -> "This account is not allowed to do that. Ask the owner if that seems wrong."
            404 -> "That item could not be found. It may have been removed — go back and refresh."
            429 -> "Too many tries in a row. Wait a minute, then try again."
            in 500..599 -> "The server hit a problem. Try again in a little while."
            400 -> "The server could not use what was sent. Check the details and try again."
            else -> "Something went wrong (server said $status). Try again."
        }
    }

    suspend fun logout() {
        try {
            call("POST", "/api/app/auth/logout")
        } catch (_: Exception) {
            // Best effort — clear everything locally regardless.
        } finally {
            // Runs in finally, so the token and cached user are cleared even when the logout
            // request fails.
            deviceToken = null
            cachedUser = null
        }
    }

    suspend fun me(): MeResponse =
        json.decodeFromString(MeResponse.serializer(), ensureOk(call("GET", "/api/app/me")).body)
            .also { cachedUser = it.user }

    /** The signed-in user's id, from the cache or a fresh /me call. */
    private suspend fun myUserId(): Int = cachedUser?.id ?: me().user.id

    suspend fun today(): TodayResponse =
        json.decodeFromString(
            TodayResponse.serializer(), ensureOk(call("GET", "/api/app/today")).body,
        )

    /** Walks every page, 200 items at a time, until the total is reached or a page is empty. */
    private suspend fun <T, R> fetchAllPages(
        basePath: String,
        params: List<String>,
        decode: (String) -> R,
        itemsOf: (R) -> List<T>,
        totalOf: (R) -> Int,
    ): Page<T> {
        val all = ArrayList<T>()
        var offset = 0
        // Starts at the maximum so the first request always runs; each page then overwrites it
        // with the server's total.
        var total = Int.MAX_VALUE
        while (all.size < total) {
            val query = (params + "limit=200" + "offset=$offset").joinToString("&")
            val page = decode(ensureOk(call("GET", "$basePath?$query")).body)
            val items = itemsOf(page)
            total = totalOf(page)
            // An empty page ends the walk even when the reported total is not yet reached, so a
            // total larger than what the server returns cannot loop forever.
            if (items.isEmpty()) break
            all.addAll(items)
            // Advance by the items actually received, not by 200, so a short page skips nothing:
            // pages of 200 then 150 give offsets 200 then 350.
            offset += items.size
        }
        return Page(all, if (total == Int.MAX_VALUE) all.size else total)
    }

    /**
     * Tickets, optionally filtered by status and assignee.
     * Walks every page so nothing is silently capped.
     */
    suspend fun tickets(status: String? = null, assignee: String? = null): Page<Ticket> {
        val params = buildList {
            // Blank filters are left out rather than sent empty.
            if (!status.isNullOrBlank()) add("status=${urlEncode(status)}")
            if (!assignee.isNullOrBlank()) add("assignee=${urlEncode(assignee)}")
        }
        return fetchAllPages(
            "/api/app/tickets", params,
            decode = { raw -> json.decodeFromString(TicketListResponse.serializer(), raw) },
            itemsOf = { it.tickets },
            totalOf = { it.total },
        )
    }

    suspend fun ticket(id: Int): Ticket =
        json.decodeFromString(
            TicketDetailResponse.serializer(), ensureOk(call("GET", "/api/app/tickets/$id")).body,
        ).let { detail ->
            // Fall back to the embedded client's legal name when the ticket has no client name.
            detail.ticket.copy(clientName = detail.ticket.clientName ?: detail.client?.legalName)
        }

}
