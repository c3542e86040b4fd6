package net.alvorix.app.data.api

import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import net.alvorix.app.config.ApiConfig

/**
 * Client for the app-facing API. Every endpoint lives under `/api/app/...` and takes
 * `Authorization: Bearer <deviceToken>` once logged in; the optional Cloudflare Access
 * service-token headers are attached to every request.
 */
class SentinelApi(
    private val config: ApiConfig,
    private val transport: HttpTransport,
    private val json: Json = Json { ignoreUnknownKeys = true; encodeDefaults = false },
) {
    /** Held in memory; never logged. */
    @Volatile var deviceToken: String? = null

    /** The user returned by the last login or `/me` call; informational. */
    @Volatile private var cachedUser: User? = null

    /**
     * Invoked when an authenticated request comes back 401. The caller should clear the token
     * and return to the login screen.
     */
    var onSignedOut: (() -> Unit)? = null

    private fun headers(authenticated: Boolean): Map<String, String> = buildMap {
        // A blank config value leaves the header out entirely rather than sending an empty one.
        if (config.cfAccessClientId.isNotBlank()) put("CF-Access-Client-Id", config.cfAccessClientId)
        if (config.cfAccessClientSecret.isNotBlank()) put("CF-Access-Client-Secret", config.cfAccessClientSecret)
        // Read the volatile field once so the check and the header use the same value.
        val token = deviceToken
        if (authenticated && !token.isNullOrBlank()) put("Authorization", "Bearer $token")
    }

    /**
     * Generic call. A 401 on an *authenticated* request clears nothing itself but fires
     * [onSignedOut] so the app can bounce to login.
     *
     * Duplicate-read coalescing: identical concurrent GETs collapse to a single transport call.
     * Only concurrency-window duplicates coalesce; sequential duplicates still hit the server.
     * Other methods always send fresh.
     */
    private suspend fun call(method: String, path: String, bodyJson: String? = null, authenticated: Boolean = true): HttpResponse {
        if (method != "GET") return executeCall(method, path, bodyJson, authenticated)
        // The key includes the body and the auth flag, so an authenticated and an unauthenticated
        // read of the same path never share a response.
        val key = "$path\n${bodyJson.orEmpty()}\n$authenticated"
        inFlightGets[key]?.let { return it.await() }
        val mine = CompletableDeferred<HttpResponse>()
        // Another caller may have registered the same key between the lookup above and this put;
        // if so, wait on its result instead of sending a second request.
        if (inFlightGets.putIfAbsent(key, mine) != null) return inFlightGets[key]!!.await()
        return try {
            val r = executeCall(method, path, bodyJson, authenticated)
            mine.complete(r)
            r
        } catch (e: Exception) {
            // Waiters get the same failure, including SignedOutException, so every coalesced
            // caller sees the 401.
            mine.completeExceptionally(e)
            throw e
        } finally {
            // The two-argument remove deletes only this call's own entry. Once it is gone, the
            // next identical GET goes to the server again.
            inFlightGets.remove(key, mine)
        }
    }

    /** The actual wire call — everything [call] layers coalescing on top of. */
    private suspend fun executeCall(method: String, path: String, bodyJson: String?, authenticated: Boolean): HttpResponse {
        val r = transport.execute(HttpRequest(method, path, bodyJson, headers(authenticated)))
        // A 401 on an unauthenticated request is returned unchanged. Only a request sent with the
        // token counts as being signed out.
        if (r.status == 401 && authenticated) {
            onSignedOut?.invoke()
            throw SignedOutException()
        }
        return r
    }

    // In-flight GET requests keyed by path, body and auth flag — see [call]. Each entry is removed
    // by the issuing call's own finally.
    private val inFlightGets = ConcurrentHashMap<String, CompletableDeferred<HttpResponse>>()

    // ----- auth (no token yet) -----

    suspend fun login(displayName: String, passphrase: String, deviceName: String): LoginResult {
        val body = json.encodeToString(LoginRequest.serializer(), LoginRequest(displayName, passphrase, deviceName))
        // This bypasses call(), so a rejected passphrase never fires onSignedOut and is never
        // coalesced.
        val r = transport.execute(HttpRequest("POST", "/api/app/auth/login", body, headers(authenticated = false)))
        // A body that is not JSON, or does not match the response shape, becomes null. The failure
        // message then falls back to plainError.
        val parsed = runCatching { json.decodeFromString(LoginResponse.serializer(), r.body) }.getOrNull()
        // The TOTP challenge is checked before the status, so it is honoured whatever the status
        // code is.
        if (parsed?.totpRequired == true && !parsed.challenge.isNullOrBlank()) {
            return LoginResult.TotpRequired(parsed.challenge)
        }
        if (r.status in 200..299 && !parsed?.deviceToken.isNullOrBlank()) {
            deviceToken = parsed!!.deviceToken
            cachedUser = parsed.user
            return LoginResult.Success(parsed.deviceToken!!, parsed.user?.displayName, parsed.user?.role)
        }
        val message = parsed?.message ?: plainError(r.status, r.body)
        return LoginResult.Failed(message)
    }

    suspend fun completeTotp(challenge: String, code: String, deviceName: String): LoginResult {
        val body = json.encodeToString(TotpCompleteRequest.serializer(), TotpCompleteRequest(challenge, code, deviceName))
        val r = transport.execute(HttpRequest("POST", "/api/app/auth/login", body, headers(authenticated = false)))
        val parsed = runCatching { json.decodeFromString(LoginResponse.serializer(), r.body) }.getOrNull()
        // Success needs both a 2xx status and a non-blank token; a 2xx with no token is reported
        // as a failure.
        if (r.status in 200..299 && !parsed?.deviceToken.isNullOrBlank()) {
            deviceToken = parsed!!.deviceToken
            cachedUser = parsed.user
            return LoginResult.Success(parsed.deviceToken!!, parsed.user?.displayName, parsed.user?.role)
        }
        val message = parsed?.message ?: plainError(r.status, r.body)
        return LoginResult.Failed(message)
    }

    suspend fun logout() {
        try {
            call("POST", "/api/app/auth/logout")
        } catch (_: Exception) {
            // best-effort; the token is dropped regardless
        } finally {
            // This runs even when the call throws, including SignedOutException, so the token is
            // always dropped locally.
            deviceToken = null
            cachedUser = null
        }
    }

    // ----- identity & briefing -----

    suspend fun me(): MeResponse {
        val r = call("GET", "/api/app/me")
        return json.decodeFromString(MeResponse.serializer(), r.ensureOk().body).also { cachedUser = it.user }
    }

    suspend fun today(): TodayResponse =
        json.decodeFromString(TodayResponse.serializer(), call("GET", "/api/app/today").ensureOk().body)

    // ----- tickets -----

    /**
     * Tickets, loaded in full: walks `offset`/`limit` pages of 200 rows until the server's
     * total is reached.
     */
    suspend fun tickets(status: String? = null, assignee: String? = null): Page<Ticket> =
        fetchAllPages(
            base = "/api/app/tickets",
            params = buildList {
                status?.takeIf { it.isNotBlank() }?.let { add("status=${urlEncode(it)}") }
                assignee?.takeIf { it.isNotBlank() }?.let { add("assignee=${urlEncode(it)}") }
            },
            decode = { json.decodeFromString(TicketListResponse.serializer(), it) },
            items = { it.tickets },
            total = { it.total },
        )

    suspend fun ticket(id: Int): Ticket {
        val detail = json.decodeFromString(
            TicketDetailResponse.serializer(),
            call("GET", "/api/app/tickets/$id").ensureOk().body,
        )
        // When the ticket carries no client name, it takes the legal name from the client object
        // in the same response.
        return detail.ticket.copy(clientName = detail.ticket.clientName ?: detail.client?.legalName)
    }

    suspend fun addTicketNote(id: Int, body: String): Ticket {
        val bodyJson = json.encodeToString(NoteRequest.serializer(), NoteRequest(body))
        return json.decodeFromString(
            TicketWriteResponse.serializer(),
            call("POST", "/api/app/tickets/$id/notes", bodyJson).ensureOk().body,
        ).ticket
    }

    // ----- clients -----

    suspend fun clients(query: String?): Page<Client> =
        fetchAllPages(
            base = "/api/app/clients",
            params = buildList { query?.takeIf { it.isNotBlank() }?.let { add("q=${urlEncode(it)}") } },
            decode = { json.decodeFromString(ClientListResponse.serializer(), it) },
            items = { it.clients },
            total = { it.total },
        )

    suspend fun client(id: Int): Client =
        json.decodeFromString(ClientDetailResponse.serializer(), call("GET", "/api/app/clients/$id").ensureOk().body).client

    // ----- dashboard -----

    /** A plain dashboard read. */
    suspend fun dashboard(): DashboardResponse =
        json.decodeFromString(DashboardResponse.serializer(), call("GET", "/api/app/dashboard").ensureOk().body)

    // ----- admin setters -----

    /** `POST /api/app/clients/{id}/tier` → the updated client. */
    suspend fun setClientTier(id: Int, tier: String): Client {
        val bodyJson = json.encodeToString(TierRequest.serializer(), TierRequest(tier))
        return json.decodeFromJsonElement(
            ClientTierResponse.serializer(),
            callJson("POST", "/api/app/clients/$id/tier", bodyJson),
        ).client
    }

    /** GET [path] (a whole `/api/app/...` path, query included) and return its body as a JSON object. */
    suspend fun getJson(path: String): JsonObject =
        Json.parseToJsonElement(call("GET", path).ensureOk().body).jsonObject

    /** Send an arbitrary method/path/JSON-body to the `/api/app/...` contract and return the JSON response. */
    suspend fun callJson(method: String, path: String, bodyJson: String? = null): JsonObject {
        val r = call(method, path, bodyJson)
        // Prefer the server's own message/error text, falling back to plain copy.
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
        return if (r.body.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(r.body).jsonObject
    }

    internal fun encodeQuery(value: String): String = urlEncode(value)

    // internals

    private fun HttpResponse.ensureOk(): HttpResponse {
        if (status !in 200..299) throw ApiException(status, plainError(status, body))
        return this
    }

    /**
     * Walk a paginated list endpoint until the server has handed over every row.
     * An empty page also ends the walk.
     */
    private suspend fun <T, R> fetchAllPages(
        base: String,
        params: List<String>,
        decode: (String) -> R,
        items: (R) -> List<T>,
        total: (R) -> Int,
    ): Page<T> {
        val all = mutableListOf<T>()
        // Starting at Int.MAX_VALUE makes the loop fetch at least one page. After that, each
        // page's total replaces it, so a shrinking total is honoured.
        var reportedTotal = Int.MAX_VALUE
        var offset = 0
        // Example: with a total of 450, the pages start at offsets 0, 200 and 400. The third page
        // returns 50 rows, bringing the count to 450, and the loop stops.
        while (all.size < reportedTotal) {
            val query = (params + "limit=200" + "offset=$offset").joinToString("&")
            val page = decode(call("GET", "$base?$query").ensureOk().body)
            val rows = items(page)
            reportedTotal = total(page)
            // Without this, a total larger than the rows the server actually returns would loop
            // forever.
            if (rows.isEmpty()) break
            all += rows
            // The offset advances by the rows received, not by 200, so a short page does not skip
            // rows.
            offset += rows.size
        }
        // The loop always runs once, so this is the server's total. The held count is used only if
        // the server itself reports Int.MAX_VALUE.
        return Page(all, reportedTotal.takeIf { it != Int.MAX_VALUE } ?: all.size)
    }

    private companion object {
        /**
         * Form encoding: a space becomes '+', not "%20".
         */
        fun urlEncode(value: String): String = URLEncoder.encode(value, "UTF-8")

        /** Plain-language error copy for known statuses. Never jargon. Never an auth/token word. */
        fun plainError(status: Int, @Suppress("UNUSED_PARAMETER") body: String): String = when (status) {
            403 -> "This account is not allowed to do that. Ask the owner if that seems wrong."
            404 -> "That item could not be found. It may have been removed — go back and refresh."
            400 -> "The server could not use what was sent. Check the details and try again."
            429 -> "Too many tries in a row. Wait a minute, then try again."
            in 500..599 -> "The server hit a problem. Try again in a little while."
            // Status 0 is treated as no connection at all.
            0 -> "No connection. Check your internet and try again."
            else -> "Something went wrong (server said $status). Try again."
        }
    }
}
