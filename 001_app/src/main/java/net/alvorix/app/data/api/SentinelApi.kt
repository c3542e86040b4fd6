package net.alvorix.app.data.api

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.serialization.json.Json
import net.alvorix.app.config.ApiConfig

class SentinelApi(
    private val config: ApiConfig,
    private val transport: HttpTransport,
    private val json: Json = Json { ignoreUnknownKeys = true },
) {
    /**
     * Sign-in credential — the per-install "device token", sent as a Bearer token on signed-in
     * calls.
     */
    @Volatile
    var deviceToken: String? = null

    // Signed-in user snapshot, set when a sign-in succeeds.
    @Volatile
    private var cachedUser: User? = null

    /**
     * Invoked when a signed-in call gets a 401 (the device token is no longer accepted), just
     * before [SignedOutException] is thrown.
     */
    var onSignedOut: (() -> Unit)? = null

    // ── Headers / request plumbing ──────────────────────────────────────────────

    private fun headers(authenticated: Boolean): Map<String, String> = buildMap {
        // Access headers go out on every request, sign-in included, but only when configured.
        if (config.cfAccessClientId.isNotBlank()) put("CF-Access-Client-Id", config.cfAccessClientId)
        if (config.cfAccessClientSecret.isNotBlank()) put("CF-Access-Client-Secret", config.cfAccessClientSecret)
        // A blank token sends no Authorization header at all rather than a bare "Bearer ".
        if (authenticated) deviceToken?.takeIf { it.isNotBlank() }?.let { put("Authorization", "Bearer $it") }
    }

    /**
     * In-flight GETs for [call], keyed by path, body and auth flag. Requests made through [call]
     * carry the Cloudflare-Access + device-token headers uniformly. GETs are coalesced: concurrent
     * identical reads share ONE round-trip (request coalescing). Writes are never coalesced.
     */
    private val inFlightGets = ConcurrentHashMap<String, CompletableDeferred<HttpResponse>>()

    private suspend fun call(
        method: String,
        path: String,
        body: String? = null,
        authenticated: Boolean = true,
    ): HttpResponse {
        if (method != "GET") return executeCall(method, path, body, authenticated)
        // The key for an authenticated GET of "/x" with no body is "/x\n\ntrue". The auth flag
        // keeps signed-in and signed-out reads apart.
        val key = "$path\n${body ?: ""}\n$authenticated"
        inFlightGets[key]?.let { return it.await() } // join an identical in-flight read
        val deferred = CompletableDeferred<HttpResponse>()
        // A thread that loses the putIfAbsent race drops its own deferred and waits on the
        // winner's, so only one request per key is sent.
        if (inFlightGets.putIfAbsent(key, deferred) != null) return inFlightGets[key]!!.await() // lost a race
        try {
            val response = try {
                executeCall(method, path, body, authenticated)
            } catch (e: Exception) {
                // Every joined caller gets the same exception, including SignedOutException, so
                // onSignedOut runs once for the shared request.
                deferred.completeExceptionally(e); throw e
            }
            deferred.complete(response)
            return response
        } finally {
            // The two-argument remove deletes only this call's own entry, never a newer one under
            // the same key. The entry is dropped once done, so a later identical GET sends a fresh
            // request rather than reusing the old response.
            inFlightGets.remove(key, deferred)
        }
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
        val response = transport.execute(HttpRequest("POST", "/api/app/auth/login", body, headers(false)))
        // A body that is not valid JSON gives null here, and the code falls back to the status
        // message.
        val data = runCatching { json.decodeFromString(LoginResponse.serializer(), response.body) }.getOrNull()

        // A TOTP challenge is checked before the status code, so it is honoured even on a non-2xx
        // response.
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
        if (response.status in 200..299 && data != null && !token.isNullOrBlank()) {
            deviceToken = token
            cachedUser = data.user
            return LoginResult.Success(token, data.user?.displayName, data.user?.role)
        }
        return LoginResult.Failed(data?.message ?: plainError(response.status, response.body))
    }

    companion object {
        private const val PAGE_SIZE = 200

        /** Plain-language message for a failed request's HTTP status (0 means no connection). */
        fun plainError(status: Int, @Suppress("UNUSED_PARAMETER") body: String): String = when (status) {
            400 -> "The server could not use what was sent. Check the details and try again."
            403 -> "This account is not allowed to do that. Ask the owner if that seems wrong."
            404 -> "That item could not be found. It may have been removed \u2014 go back and refresh."
            429 -> "Too many tries in a row. Wait a minute, then try again."
            0 -> "No connection. Check your internet and try again."
            in 500..599 -> "The server hit a problem. Try again in a little while."
            else -> "Something went wrong (server said $status). Try again."
        }
    }
}
