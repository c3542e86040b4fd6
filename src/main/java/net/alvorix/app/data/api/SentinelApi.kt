package net.alvorix.app.data.api

import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import net.alvorix.app.config.ApiConfig
import net.alvorix.app.config.AppConfig

/**
 * Client for the app-facing API. Every endpoint lives under `/api/app/...` and takes
 * `Authorization: Bearer <deviceToken>` once logged in; the optional Cloudflare Access
 * service-token headers are attached to every request.
 *
 * Client for the server's /api/app endpoints.
 *
 * [onSignedOut] is invoked when an authenticated call gets a 401.
 */
class SentinelApi(
    private val config: ApiConfig,
    private val transport: HttpTransport,
    /**
     * Extra fields in server responses are skipped when decoding; a field the model needs that the
     * response lacks, with no default, still fails.
     *
     * Typed responses are decoded with this instance, so extra fields the server adds do not make
     * decoding fail. The generic readers use the default Json, but they only parse into a
     * JsonObject, so extra keys do no harm there.
     *
     * ignoreUnknownKeys lets responses carry fields the models lack without failing to decode.
     */
    private val json: Json = Json { ignoreUnknownKeys = true },
) {
    /**
     * Sign-in credential — the per-install "device token", sent as a Bearer token on signed-in
     * calls.
     */
    @Volatile
    var deviceToken: String? = null

    // Signed-in user snapshot, set when a sign-in succeeds.
    /** The user returned by the last login or `/me` call; informational. */
    @Volatile
    private var cachedUser: User? = null

    /**
     * Invoked when a signed-in call gets a 401 (the device token is no longer accepted), just
     * before [SignedOutException] is thrown.
     *
     * Invoked when an authenticated request comes back 401. The caller should clear the token
     * and return to the login screen.
     *
     * It runs on the caller's coroutine just before `SignedOutException` is thrown. When it is
     * null, the exception is still thrown.
     *
     * If left null, a 401 from downloadUpdate still throws SignedOutException, but nothing is told
     * to sign out.
     */
    var onSignedOut: (() -> Unit)? = null

    // ── Headers / request plumbing ──────────────────────────────────────────────

    private fun headers(authenticated: Boolean): Map<String, String> = buildMap {
        // Access headers go out on every request, sign-in included, but only when configured.
        // A blank config value leaves the header out entirely rather than sending an empty one.
        if (config.cfAccessClientId.isNotBlank()) put(AppConfig.CF_ACCESS_CLIENT_ID_HEADER, config.cfAccessClientId)
        if (config.cfAccessClientSecret.isNotBlank()) put(AppConfig.CF_ACCESS_CLIENT_SECRET_HEADER, config.cfAccessClientSecret)
        // A blank token sends no Authorization header at all rather than a bare "Bearer ".
        // Read the volatile field once so the check and the header use the same value.
        if (authenticated) deviceToken?.takeIf { it.isNotBlank() }?.let { put("Authorization", "Bearer $it") }
    }

    // In-flight GET requests keyed by path, body and auth flag — see [call]. Each entry is removed
    // by the issuing call's own finally.
    /**
     * In-flight GETs for [call], keyed by path, body and auth flag. Requests made through [call]
     * carry the Cloudflare-Access + device-token headers uniformly. GETs are coalesced: concurrent
     * identical reads share ONE round-trip (request coalescing). Writes are never coalesced.
     */
    private val inFlightGets = ConcurrentHashMap<String, CompletableDeferred<HttpResponse>>()

    /**
     * Generic call. A 401 on an *authenticated* request clears nothing itself but fires
     * [onSignedOut] so the app can bounce to login.
     *
     * Duplicate-read coalescing: identical concurrent GETs collapse to a single transport call.
     * Only concurrency-window duplicates coalesce; sequential duplicates still hit the server.
     * Other methods always send fresh.
     */
    private suspend fun call(
        method: String,
        path: String,
        body: String? = null,
        authenticated: Boolean = true,
    ): HttpResponse {
        if (method != "GET") return executeCall(method, path, body, authenticated)
        // The key for an authenticated GET of "/x" with no body is "/x\n\ntrue". The auth flag
        // keeps signed-in and signed-out reads apart.
        // The key includes the body and the auth flag, so an authenticated and an unauthenticated
        // read of the same path never share a response.
        val key = "$path\n${body ?: ""}\n$authenticated"
        inFlightGets[key]?.let { return join(it, method, path, body, authenticated) } // join an identical in-flight read
        val deferred = CompletableDeferred<HttpResponse>()
        // A thread that loses the putIfAbsent race drops its own deferred and waits on the
        // winner's, so only one request per key is sent.
        // Another caller may have registered the same key between the lookup above and this put;
        // if so, wait on its result instead of sending a second request.
        if (inFlightGets.putIfAbsent(key, deferred) != null) return join(inFlightGets[key]!!, method, path, body, authenticated) // lost a race
        try {
            val response = try {
                executeCall(method, path, body, authenticated)
            } catch (e: Exception) {
                // Every joined caller gets the same exception, including SignedOutException, so
                // onSignedOut runs once for the shared request.
                // Waiters get the same failure, including SignedOutException, so every coalesced
                // caller sees the 401.
                deferred.completeExceptionally(e); throw e
            }
            deferred.complete(response)
            return response
        } finally {
            // The two-argument remove deletes only this call's own entry, never a newer one under
            // the same key. The entry is dropped once done, so a later identical GET sends a fresh
            // request rather than reusing the old response.
            // The two-argument remove deletes only this call's own entry. Once it is gone, the
            // next identical GET goes to the server again.
            inFlightGets.remove(key, deferred)
        }
    }

    /**
     * Waits for a joined read. When its sender was cancelled (its screen left the composition), a
     * caller that is still active sends the read again instead of failing with that cancellation.
     */
    private suspend fun join(
        shared: CompletableDeferred<HttpResponse>,
        method: String,
        path: String,
        body: String?,
        authenticated: Boolean,
    ): HttpResponse = try {
        shared.await()
    } catch (e: CancellationException) {
        currentCoroutineContext().ensureActive()
        call(method, path, body, authenticated)
    }

    /** Actually sends one request (the raw [call]). */
    private suspend fun executeCall(
        method: String,
        path: String,
        body: String? = null,
        authenticated: Boolean = true,
    ): HttpResponse {
        val response = transport.execute(HttpRequest(method, path, body, headers(authenticated)))
        // A 401 means signed out only on authenticated calls. Otherwise the 401 response goes back
        // to the caller unchanged.
        // A 401 on an unauthenticated request is returned unchanged. Only a request sent with the
        // token counts as being signed out.
        if (response.status == 401 && authenticated) {
            onSignedOut?.invoke()
            throw SignedOutException()
        }
        return response
    }

    private fun ensureOk(response: HttpResponse): HttpResponse {
        if (response.status !in 200..299) {
            throw ApiException(response.status, plainError(response.status, response.body))
        }
        return response
    }

    // ── Auth: nickname + passphrase → device-token flow ─────────────────────────

    /**
     * Signs in with a nickname + passphrase (POST /api/app/auth/login — no device token header).
     * Either mints a device token ([LoginResult.Success]) or asks for a TOTP code
     * ([LoginResult.TotpRequired], then [completeTotp]). On success the token is kept as
     * [deviceToken] and handed back together with the resolved user. Carries the device label.
     */
    suspend fun login(displayName: String, passphrase: String, deviceName: String): LoginResult {
        val body = json.encodeToString(LoginRequest.serializer(), LoginRequest(displayName, passphrase, deviceName))
        // This goes straight to the transport, and the body is decoded whatever the status.
        // This bypasses call(), so a rejected passphrase never fires onSignedOut and is never
        // coalesced.
        val response = transport.execute(HttpRequest("POST", "/api/app/auth/login", body, headers(false)))
        // A body that is not valid JSON gives null here, and the code falls back to the status
        // message.
        // A body that is not JSON, or does not match the response shape, becomes null. The failure
        // message then falls back to plainError.
        val data = runCatching { json.decodeFromString(LoginResponse.serializer(), response.body) }.getOrNull()

        // A TOTP challenge is checked before the status code, so it is honoured even on a non-2xx
        // response.
        // The TOTP challenge is checked before the status, so it is honoured whatever the status
        // code is.
        if (data?.totpRequired == true && !data.challenge.isNullOrBlank()) {
            return LoginResult.TotpRequired(data.challenge)
        }
        val token = data?.deviceToken
        // Success needs both a 2xx status and a non-blank token. cachedUser may still end up null.
        if (response.status in 200..299 && data != null && !token.isNullOrBlank()) {
            deviceToken = token
            cachedUser = data.user
            return LoginResult.Success(token, data.user?.displayName, data.user?.role)
        }
        // The server's own message takes priority over the generic status text.
        return LoginResult.Failed(data?.message ?: plainError(response.status, response.body))
    }

    /** Completes a TOTP challenge (POST /api/app/auth/login) → mints the device token on success. */
    suspend fun completeTotp(challenge: String, code: String, deviceName: String): LoginResult {
        val body = json.encodeToString(TotpCompleteRequest.serializer(), TotpCompleteRequest(challenge, code, deviceName))
        val response = transport.execute(HttpRequest("POST", "/api/app/auth/login", body, headers(false)))
        val data = runCatching { json.decodeFromString(LoginResponse.serializer(), response.body) }.getOrNull()
        val token = data?.deviceToken
        // Success needs both a 2xx status and a non-blank token; a 2xx with no token is reported
        // as a failure.
        if (response.status in 200..299 && data != null && !token.isNullOrBlank()) {
            deviceToken = token
            cachedUser = data.user
            return LoginResult.Success(token, data.user?.displayName, data.user?.role)
        }
        return LoginResult.Failed(data?.message ?: plainError(response.status, response.body))
    }

    suspend fun logout() {
        try {
            call("POST", "/api/app/auth/logout")
        } catch (_: Exception) {
            // Best effort — clear everything locally regardless.
            // best-effort; the token is dropped regardless
        } finally {
            // Runs in finally, so the token and cached user are cleared even when the logout
            // request fails.
            // This runs even when the call throws, including SignedOutException, so the token is
            // always dropped locally.
            deviceToken = null
            cachedUser = null
        }
    }

    // ----- identity & briefing -----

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
        // Starting at Int.MAX_VALUE makes the loop fetch at least one page. After that, each
        // page's total replaces it, so a shrinking total is honoured.
        var total = Int.MAX_VALUE
        // Example: with a total of 450, the pages start at offsets 0, 200 and 400. The third page
        // returns 50 rows, bringing the count to 450, and the loop stops.
        while (all.size < total) {
            val query = (params + "limit=$PAGE_SIZE" + "offset=$offset").joinToString("&")
            val page = decode(ensureOk(call("GET", "$basePath?$query")).body)
            val items = itemsOf(page)
            total = totalOf(page)
            // An empty page ends the walk even when the reported total is not yet reached, so a
            // total larger than what the server returns cannot loop forever.
            // Without this, a total larger than the rows the server actually returns would loop
            // forever.
            if (items.isEmpty()) break
            all.addAll(items)
            // Advance by the items actually received, not by 200, so a short page skips nothing:
            // pages of 200 then 150 give offsets 200 then 350.
            // The offset advances by the rows received, not by 200, so a short page does not skip
            // rows.
            offset += items.size
        }
        // The loop always runs once, so this is the server's total. The held count is used only if
        // the server itself reports Int.MAX_VALUE.
        return Page(all, if (total == Int.MAX_VALUE) all.size else total)
    }

    // ----- tickets -----

    /**
     * Tickets, optionally filtered by status and assignee.
     * Walks every page so nothing is silently capped.
     *
     * Tickets, loaded in full: walks `offset`/`limit` pages of 200 rows until the server's
     * total is reached.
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
            // When the ticket carries no client name, it takes the legal name from the client object
            // in the same response.
            detail.ticket.copy(clientName = detail.ticket.clientName ?: detail.client?.legalName)
        }

    // ---- Tickets -------------------------------------------------------

    /**
     * Update a ticket — status / priority / assignment / ad-material. When no assigned user id
     * is given, [TicketPatchRequest.assignToMe] assigns the signed-in user.
     */
    suspend fun patchTicket(id: Int, patch: TicketPatchRequest): Ticket {
        // An explicit assigned user id always wins; assignToMe is only checked when none is given,
        // and neither leaves the assignment null.
        val assignedUserId = patch.assignedUserId
            ?: if (patch.assignToMe == true) myUserId() else null
        // The wire form has no assignToMe flag, so it has to be resolved into a concrete user id
        // above before sending.
        val wire = TicketPatchWire(patch.status, patch.priority, assignedUserId, patch.adMaterial)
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

    /** Clients directory, filtered by [query] when it is not blank. */
    suspend fun clients(query: String? = null): Page<Client> {
        val params = mutableListOf<String>()
        /**
         * A null or blank query adds no q parameter, so the unfiltered directory is requested.
         */
        if (!query.isNullOrBlank()) {
            params += "q=${urlEncode(query)}"
        }
        return fetchAllPages(
            "/api/app/clients",
            params,
            { json.decodeFromString<ClientListResponse>(it) },
            { it.clients },
            { it.total },
        )
    }

    suspend fun client(id: Int): Client =
        json.decodeFromString<ClientDetailResponse>(ensureOk(call("GET", "/api/app/clients/$id")).body).client

    // ---- Sales pipeline ------------------------------------------------

    suspend fun pipeline(): PipelineResponse =
        json.decodeFromString(PipelineResponse.serializer(), ensureOk(call("GET", "/api/app/pipeline")).body)

    // ---- Schedule ------------------------------------------------------

    /**
     * A response without a jobs key decodes to an empty list rather than failing.
     */
    suspend fun schedule(): List<Job> =
        json.decodeFromString<ScheduleResponse>(ensureOk(call("GET", "/api/app/schedule")).body).jobs

    // ---- Job detail ----------------------------------------------------

    suspend fun job(id: Int): Job =
        json.decodeFromString(JobDetailResponse.serializer(), ensureOk(call("GET", "/api/app/jobs/$id")).body).job

    suspend fun devices(): List<DeviceInfo> {
        val response = ensureOk(call("GET", "/api/app/devices"))
        return json.decodeFromString(DeviceListResponse.serializer(), response.body).devices
    }

    suspend fun revokeDevice(id: Int) {
        // The id goes into the path unencoded, which is safe: an Int prints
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

    // ----- dashboard -----

    /** A plain dashboard read. */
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

    /** Full ticket edit body; absent optional fields are sent as explicit JSON nulls. */
    fun ticketFullBody(edit: TicketFullEdit): JsonObject = buildJsonObject {
        put("title", edit.title)
        put("status", edit.status)
        put("priority", edit.priority)
        // Each optional field writes its key either way, so the body always has all ten keys; only
        // the value switches to JsonNull.
        if (edit.assignedUserId != null) {
            put("assignedUserId", edit.assignedUserId)
        } else {
            put("assignedUserId", JsonNull)
        }
        put("category", edit.category)
        if (edit.dueDate != null) {
            put("dueDate", edit.dueDate)
        } else {
            put("dueDate", JsonNull)
        }
        if (edit.clientId != null) {
            put("clientId", edit.clientId)
        } else {
            put("clientId", JsonNull)
        }
        if (edit.caseId != null) {
            put("caseId", edit.caseId)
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

    suspend fun postPortalMessage(id: Int, text: String): PortalMessage? =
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

    suspend fun createClient(request: ClientWriteRequest): Client {
        val response = ensureOk(call("POST", "/api/app/clients", json.encodeToString(ClientWriteRequest.serializer(), request)))
        return json.decodeFromString(ClientWriteResponse.serializer(), response.body).client
    }

    suspend fun patchClient(id: Int, request: ClientWriteRequest): Client {
        val response = ensureOk(call("PATCH", "/api/app/clients/$id", json.encodeToString(ClientWriteRequest.serializer(), request)))
        return json.decodeFromString(ClientWriteResponse.serializer(), response.body).client
    }

    // ----- admin setters -----

    suspend fun setClientStage(id: Int, stage: String): Client {
        val response = ensureOk(call("POST", "/api/app/clients/$id/stage", json.encodeToString(StageRequest.serializer(), StageRequest(stage))))
        // The stage endpoint replies with ClientStageResponse, not ClientWriteResponse, though
        // only its client is returned.
        return json.decodeFromString(ClientStageResponse.serializer(), response.body).client
    }

    /** `POST /api/app/clients/{id}/tier` → the updated client. */
    suspend fun setClientTier(id: Int, tier: String): Client {
        // Unlike the other calls, this goes through callJson, which hands back a parsed
        // JsonObject, so the client is decoded from that element instead of from the response
        // text.
        val response = callJson("POST", "/api/app/clients/$id/tier", json.encodeToString(TierRequest.serializer(), TierRequest(tier)))
        return json.decodeFromJsonElement(ClientTierResponse.serializer(), response).client
    }

    suspend fun archiveClient(id: Int): Client {
        // The body is always the literal empty JSON object, so the request carries a JSON body
        // even though nothing needs sending.
        val response = ensureOk(call("POST", "/api/app/clients/$id/archive", "{}"))
        return json.decodeFromString(ClientWriteResponse.serializer(), response.body).client
    }

    suspend fun restoreClient(id: Int): Client {
        val response = ensureOk(call("POST", "/api/app/clients/$id/restore", "{}"))
        return json.decodeFromString(ClientWriteResponse.serializer(), response.body).client
    }

    /**
     * Sends [days] if set, otherwise [nextFollowUp]. Both null clears the follow-up.
     */
    suspend fun clientFollowup(id: Int, days: Int? = null, nextFollowUp: String? = null): Client {
        // buildJsonObject's toString gives compact JSON, e.g. {"days":7}.
        val body = buildJsonObject {
            // days wins when both are given, so exactly one key is sent; with neither, an explicit
            // null nextFollowUp is sent rather than an empty object.
            if (days != null) put("days", days)
            else if (nextFollowUp != null) put("nextFollowUp", nextFollowUp)
            else put("nextFollowUp", JsonNull)
        }
        val response = ensureOk(
            call("POST", "/api/app/clients/$id/followup", body.toString())
        )
        return json.decodeFromString(ClientWriteResponse.serializer(), response.body).client
    }

    suspend fun clientTimeline(id: Int): ClientTimelineResponse {
        // GET with no body; the whole timeline response is returned, not just a client.
        val response = ensureOk(call("GET", "/api/app/clients/$id/timeline"))
        return json.decodeFromString(ClientTimelineResponse.serializer(), response.body)
    }

    // Generic readers parse with the default Json configuration.
    /** GET [path] (a whole `/api/app/...` path, query included) and return its body as a JSON object. */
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
        // Both ids are always written, as null when absent.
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
        if (edit.clientId != null) put("clientId", edit.clientId) else put("clientId", JsonNull)
        put("title", edit.title)
        put("scope", edit.scope)
        put("rulesOfEngagement", edit.rulesOfEngagement)
        put("status", edit.status)
        if (edit.startDate != null) put("startDate", edit.startDate) else put("startDate", JsonNull)
        if (edit.endDate != null) put("endDate", edit.endDate) else put("endDate", JsonNull)
    }.toString()

    suspend fun createEngagement(edit: EngagementEdit): Engagement {
        val response = call("POST", "/api/app/engagements", engagementBody(edit))
        return json.decodeFromString<EngagementWriteResponse>(ensureOk(response).body).engagement
    }

    // PATCH /api/app/engagements/<id> with the body built from [edit].
    // Returns the engagement from the write response.
    suspend fun patchEngagement(id: Int, edit: EngagementEdit): Engagement {
        val body = engagementBody(edit)
        val r = call("PATCH", "/api/app/engagements/$id", body)
        // The engagement is read from the write response envelope, not fetched again.
        return json.decodeFromString<EngagementWriteResponse>(ensureOk(r).body).engagement
    }

    // ---- Runbooks ----------------------------------------------------------
    // KB articles used as procedures, and guided runs through their steps.
    // Note rbStartRun takes a KB *article* id ([kbId]).

    /** The KB articles flagged as procedures. */
    suspend fun rbProcedures(): List<RbProcedure> {
        val r = call("GET", "/api/app/runbooks/procedures")
        return json.decodeFromString<RbProceduresResponse>(ensureOk(r).body).procedures
    }

    /** Flag (or unflag) a KB article as a procedure, saving its ordered step list.
     *  Returns the procedure from the response. */
    suspend fun rbSetProcedure(id: Int, isProcedure: Boolean, steps: List<RbStep>): RbProcedure {
        val body = buildJsonObject {
            put("isProcedure", isProcedure)
            // Array order is the saved step order. Only the title and detail of each step are
            // sent.
            put("steps", JsonArray(steps.map { step ->
                buildJsonObject {
                    put("title", step.title)
                    put("detail", step.detail)
                }
            }))
        }
        // The same POST both flags and unflags the article; isProcedure decides which.
        val r = call("POST", "/api/app/runbooks/procedures/$id", body.toString())
        return json.decodeFromString<RbProcedureSetResponse>(ensureOk(r).body).procedure
    }

    /**
     * Guided runs. Pass [ticketId] to scope to one ticket; omit for every run.
     */
    suspend fun rbRuns(ticketId: Int? = null): List<RbRun> {
        // A null ticketId drops the query string entirely, so no filter is sent rather than an
        // empty one.
        val path = if (ticketId != null) "/api/app/runbooks/runs?ticketId=$ticketId"
        else "/api/app/runbooks/runs"
        val r = call("GET", path)
        return json.decodeFromString<RbRunsResponse>(ensureOk(r).body).runs
    }

    /** One run by id. Prefers the single-run envelope (`run`); falls back to
     *  scanning the run list. */
    suspend fun rbRun(id: Int): RbRun? {
        val r = call("GET", "/api/app/runbooks/runs/$id")
        val parsed = json.decodeFromString<RbRunsResponse>(ensureOk(r).body)
        // The single-run reply is decoded with the list envelope. If `run` is absent, the list is
        // searched by id, and null is returned when neither has a match.
        return parsed.run ?: parsed.runs.firstOrNull { it.id == id }
    }

    /**
     * Start a guided run of the procedure [kbId] (a KB article id). [ticketId] is
     * sent as `null` when the run isn't tied to a ticket.
     * Returns the run from the response.
     */
    suspend fun rbStartRun(kbId: Int, ticketId: Int?): RbRun? {
        val body = buildJsonObject {
            put("kbId", kbId)
            // The key is always sent: with no ticket it is written as an explicit JSON null rather
            // than left out of the body.
            if (ticketId != null) put("ticketId", ticketId) else put("ticketId", JsonNull)
        }
        val r = call("POST", "/api/app/runbooks/runs", body.toString())
        return json.decodeFromString<RbRunResponse>(ensureOk(r).body).run
    }

    /**
     * Check / uncheck one step ([stepIndex], [undo]) of run [id], with the
     * caller's [note]. Returns the run from the response.
     */
    suspend fun rbCheckStep(id: Int, stepIndex: Int, note: String, undo: Boolean): RbRun? {
        val body = buildJsonObject {
            put("stepIndex", stepIndex)
            put("note", note)
            put("undo", undo)
        }
        val r = call("POST", "/api/app/runbooks/runs/$id/check-step", body.toString())
        return json.decodeFromString<RbRunResponse>(ensureOk(r).body).run
    }

    suspend fun rbRunState(id: Int, which: String): RbRun? =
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

    /** Send an arbitrary method/path/JSON-body to the `/api/app/...` contract and return the JSON response. */
    suspend fun callJson(method: String, path: String, bodyJson: String? = null): JsonObject {
        val r = call(method, path, bodyJson)
        // Prefer the server's own message/error text, falling back to plain copy.
        // Surface the server's `message` when present, else a plain-language class.
        if (r.status !in 200..299) {
            // An error body that is not a JSON object, or whose message/error is not a primitive,
            // yields null here.
            val serverMessage = runCatching {
                val obj = Json.parseToJsonElement(r.body).jsonObject
                ((obj["message"] ?: obj["error"]) as? JsonPrimitive)?.content
            }.getOrNull()
            throw ApiException(r.status, serverMessage?.takeIf { it.isNotBlank() } ?: plainError(r.status, r.body))
        }
        // An empty success body becomes an empty object rather than a parse error.
        // A blank 2xx body becomes an empty object. A non-blank body that is not a JSON object
        // still throws from `jsonObject`.
        return if (r.body.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(r.body).jsonObject
    }

    /** PATCH with a JSON body. See [callJson]. */
    suspend fun patchJson(path: String, body: String): JsonObject =
        callJson("PATCH", path, body)

    /** DELETE, returning any small JSON body. See [callJson]. */
    suspend fun deleteJson(path: String): JsonObject = callJson("DELETE", path)

    /**
     * POSTs [bytes] as the raw body with the auth headers plus [extraHeaders].
     * 401 signs out and throws [SignedOutException]; other failures go through [ensureOk].
     */
    suspend fun uploadBytes(
        path: String,
        bytes: ByteArray,
        extraHeaders: Map<String, String>,
    ): JsonObject {
        // In Kotlin's map `+`, the right side wins, so an `extraHeaders` entry with the same name
        // replaces the auth header.
        val response = transport.execute(
            HttpRequest(
                method = "POST",
                path = path,
                body = null,
                headers = headers(authenticated = true) + extraHeaders,
                bodyBytes = bytes,
            ),
        )
        // The 401 check comes before `ensureOk`, so sign-out always happens on 401 and is never
        // reported as a generic failure.
        if (response.status == 401) {
            onSignedOut?.invoke()
            throw SignedOutException()
        }
        val ok = ensureOk(response)
        if (ok.body.isBlank()) return JsonObject(emptyMap())
        return Json.parseToJsonElement(ok.body).jsonObject
    }

    /**
     * Same upload as [uploadBytes], but a non-2xx status throws [ApiException] carrying
     * the server's `message` when present, else a plain-language text.
     */
    suspend fun uploadBytesJson(
        path: String,
        bytes: ByteArray,
        extraHeaders: Map<String, String>,
    ): JsonObject {
        val response = transport.execute(
            HttpRequest(
                method = "POST",
                path = path,
                body = null,
                headers = headers(authenticated = true) + extraHeaders,
                bodyBytes = bytes,
            ),
        )
        if (response.status == 401) {
            onSignedOut?.invoke()
            throw SignedOutException()
        }
        // Unlike `uploadBytes`, this path prefers the server's `message`, so a 400 with
        // `{"message":"Bad size"}` surfaces "Bad size".
        if (response.status !in 200..299) {
            val serverMessage = runCatching {
                Json.parseToJsonElement(response.body).jsonObject["message"]
                    ?.let { (it as? JsonPrimitive)?.content }
            }.getOrNull()?.takeIf { it.isNotBlank() }
            throw ApiException(response.status, serverMessage ?: plainError(response.status, response.body))
        }
        if (response.body.isBlank()) return JsonObject(emptyMap())
        return Json.parseToJsonElement(response.body).jsonObject
    }

    /**
     * Streams a GET response into [sink] with the auth headers.
     * 401 signs out and throws [SignedOutException]; other non-2xx throws [ApiException].
     * Returns the HTTP status.
     */
    suspend fun downloadBytes(path: String, sink: (ByteArray) -> Unit): Int =
        downloadBytes(path, emptyMap(), sink)

    /** [downloadBytes] with extra per-call headers. */
    suspend fun downloadBytes(
        path: String,
        extraHeaders: Map<String, String>,
        sink: (ByteArray) -> Unit,
    ): Int {
        val response = transport.download(
            HttpRequest(
                method = "GET",
                path = path,
                body = null,
                headers = headers(authenticated = true) + extraHeaders,
            ),
            sink = sink,
        )
        if (response.status == 401) {
            onSignedOut?.invoke()
            throw SignedOutException()
        }
        // No response body is read here, so the text comes from the status alone. For example, 503
        // gives the server-problem text.
        if (response.status !in 200..299) {
            throw ApiException(response.status, plainError(response.status, ""))
        }
        // The returned status is always in 200..299.
        return response.status
    }

    // internals

    /**
     * Encodes a single query-parameter value with [URLEncoder] (form encoding, so a
     * space becomes `+`).
     */
    internal fun encodeQuery(value: String): String = urlEncode(value)

    /**
     * Form encoding turns "a b&c" into "a+b%26c".
     *
     * Form encoding: a space becomes '+', not "%20".
     */
    private fun urlEncode(value: String): String = URLEncoder.encode(value, "UTF-8")

    // Decoders and field readers for the list responses used by the list calls.

    private fun clientsOf(list: ClientListResponse) = list.clients
    private fun clientTotal(list: ClientListResponse): Int = list.total
    private fun ticketsOf(list: TicketListResponse) = list.tickets
    private fun ticketTotal(list: TicketListResponse): Int = list.total
    private fun casesOf(list: CaseListResponse) = list.cases
    private fun caseTotal(list: CaseListResponse): Int = list.total

    private fun decodeClients(text: String): ClientListResponse {
        return json.decodeFromString(ClientListResponse.serializer(), text)
    }

    private fun decodeTickets(text: String): TicketListResponse {
        return json.decodeFromString(TicketListResponse.serializer(), text)
    }

    private fun decodeCases(text: String): CaseListResponse {
        return json.decodeFromString(CaseListResponse.serializer(), text)
    }

    /**
     * Kept in the companion so callers can build error text without an api instance.
     */
    companion object {
        private const val PAGE_SIZE = 200

        /** Plain-language message for a failed request's HTTP status (0 means no connection). */
        fun plainError(status: Int, @Suppress("UNUSED_PARAMETER") body: String): String = when (status) {
            // A status of 0 gets the no-connection text. Statuses with no branch here, such as 401
            // or 418, use the generic text that includes the number.
            400 -> "The server could not use what was sent. Check the details and try again."
            403 -> "This account is not allowed to do that. Ask the owner if that seems wrong."
            404 -> "That item could not be found. It may have been removed \u2014 go back and refresh."
            429 -> "Too many tries in a row. Wait a minute, then try again."
            // Status 0 stands for no connection, since no HTTP response ever carries it.
            // Status 0 is treated as no connection at all.
            0 -> "No connection. Check your internet and try again."
            in 500..599 -> "The server hit a problem. Try again in a little while."
            // Statuses not listed, such as 401 or 409, reach the else branch; 401 gives "Something
            // went wrong (server said 401). Try again."
            else -> "Something went wrong (server said $status). Try again."
        }
    }
}
