package net.alvorix.app.data.api

import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** [HttpTransport] over OkHttp. Adds X-Request-ID when absent. */
class OkHttpTransport(
    private val baseUrl: String,
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build(),
) : HttpTransport {

    private fun buildRequest(request: HttpRequest): Request {
        // Trailing slashes are trimmed so a base ending in "/" plus a path starting with "/" joins
        // with one slash.
        // Trailing slashes are trimmed from baseUrl, so request paths should start with "/".
        val url = baseUrl.trimEnd('/') + request.path
        val builder = Request.Builder()
            .url(url)
        for ((k, v) in request.headers) builder.header(k, v)
        // Checked case-insensitively so a caller's "x-request-id" is not sent alongside a second
        // generated ID.
        // A caller-supplied request ID, matched case-insensitively, is kept. Otherwise each call
        // gets a fresh random UUID.
        if (request.headers.keys.none { it.equals("X-Request-ID", ignoreCase = true) }) {
            builder.header("X-Request-ID", UUID.randomUUID().toString())
        }
        val bodyBytes = request.bodyBytes
        // OkHttp sends the body's own media type as Content-Type, so raw bytes take the caller's
        // Content-Type header (e.g. application/pdf) when one is given.
        val bytesType = request.headers.entries.firstOrNull { it.key.equals("Content-Type", ignoreCase = true) }
            ?.value?.toMediaTypeOrNull() ?: OCTET_STREAM
        // Raw bytes take precedence over the string body; the method name is matched
        // case-insensitively.
        // Raw bytes win over the JSON string body
        when (request.method.uppercase()) {
            "GET" -> builder.get()
            "POST" -> builder.post(
                bodyBytes?.toRequestBody(bytesType)
                    ?: (request.body ?: "").toRequestBody(JSON)
            )
            "PATCH" -> builder.patch(
                bodyBytes?.toRequestBody(bytesType)
                    ?: (request.body ?: "").toRequestBody(JSON)
            )
            // A DELETE without raw bytes is sent with OkHttp's empty body; the string body is ignored.
            // DELETE sends a body only when raw bytes are given; a JSON string body is not
            // sent with it.
            "DELETE" ->
                if (bodyBytes != null) builder.delete(bodyBytes.toRequestBody(bytesType))
                else builder.delete()
            else -> builder.method(
                request.method,
                bodyBytes?.toRequestBody(bytesType)
                    ?: request.body?.toRequestBody(JSON)
            )
        }
        return builder.build()
    }

    /**
     * The blocking OkHttp call runs on the IO dispatcher.
     *
     * The blocking OkHttp call runs on the IO dispatcher, and a missing response body comes back
     * as an empty string.
     */
    override suspend fun execute(request: HttpRequest): HttpResponse = withContext(Dispatchers.IO) {
        client.newCall(buildRequest(request)).execute().use { resp ->
            HttpResponse(resp.code, resp.body?.string() ?: "")
        }
    }

    override suspend fun download(request: HttpRequest, sink: (ByteArray) -> Unit): HttpResponse =
        withContext(Dispatchers.IO) {
            client.newCall(buildRequest(request)).execute().use { resp ->
                resp.body?.byteStream()?.use { input ->
                    val buf = ByteArray(64 * 1024)
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        // The buffer is reused on every read, so each chunk is copied to its exact
                        // length before handing it over; a final 10-byte read yields a 10-byte
                        // array, and the sink may keep it.
                        sink(buf.copyOf(n))
                    }
                }
                // The body goes only to the sink, including on error statuses, so the response
                // carries just the code.
                HttpResponse(resp.code, "")
            }
        }

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
        val OCTET_STREAM = "application/octet-stream".toMediaType()
    }
}
