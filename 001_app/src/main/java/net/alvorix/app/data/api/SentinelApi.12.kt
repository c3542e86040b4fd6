package net.alvorix.app.data.api

import java.net.URLEncoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

class SentinelApi internal constructor(private val transport: HttpTransport) {

    /** Shared `Json` instance: ignores unknown keys and skips default values when encoding. */
    private val json: Json = Json {
        // Only the list decoders use this instance, so extra server fields do not break them.
        // `callJson` and the upload paths parse with the default `Json`.
        ignoreUnknownKeys = true
        encodeDefaults = false
    }

    /**
     * It runs on the caller's coroutine just before `SignedOutException` is thrown. When it is
     * null, the exception is still thrown.
     */
    var onSignedOut: (() -> Unit)? = null

    /**
     * Sends the request through [call] and returns the parsed top-level [JsonObject]
     * (empty when there is no body). A non-2xx status throws [ApiException] with the
     * server's `message` when present, else a plain-language text.
     */
    suspend fun callJson(method: String, path: String, body: String? = null): JsonObject {
        val response = call(method, path, body)
        if (response.status !in 200..299) {
            // Surface the server's `message` when present, else a plain-language class.
            val serverMessage = runCatching {
                // The error body is parsed with the default `Json`, not the configured `json`. Any
                // parse failure, a non-object body, a missing or non-primitive `message`, or a
                // blank one all fall back to `plainError`.
                Json.parseToJsonElement(response.body).jsonObject["message"]
                    ?.let { (it as? JsonPrimitive)?.content }
            }.getOrNull()?.takeIf { it.isNotBlank() }
            throw ApiException(response.status, serverMessage ?: plainError(response.status, response.body))
        }
        // A blank 2xx body becomes an empty object. A non-blank body that is not a JSON object
        // still throws from `jsonObject`.
        if (response.body.isBlank()) return JsonObject(emptyMap())
        return Json.parseToJsonElement(response.body).jsonObject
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

    /**
     * Encodes a single query-parameter value with [URLEncoder] (form encoding, so a
     * space becomes `+`).
     */
    internal fun encodeQuery(value: String): String = urlEncode(value)

    /**
     * Form encoding turns "a b&c" into "a+b%26c".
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

    internal companion object {
        /** Plain-language message for a status with no server `message`. */
        fun plainError(status: Int, body: String): String = when {
            // A status of 0 gets the no-connection text. Statuses with no branch here, such as 401
            // or 418, use the generic text that includes the number.
            status == 0 -> "No connection. Check your internet and try again."
            status == 403 -> "This account is not allowed to do that. Ask the owner if that seems wrong."
            status == 404 -> "That item could not be found. It may have been removed — go back and refresh."
            status == 400 -> "The server could not use what was sent. Check the details and try again."
            status == 429 -> "Too many tries in a row. Wait a minute, then try again."
            status in 500..599 -> "The server hit a problem. Try again in a little while."
            else -> "Something went wrong (server said $status). Try again."
        }
    }
}
