package net.alvorix.app.data.api

import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.io.use
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * [HttpTransport] built on OkHttp.
 */
class OkHttpTransport(
    private val baseUrl: String,
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build(),
) : HttpTransport {

    /**
     * The blocking OkHttp call runs on the IO dispatcher, and a missing response body comes back
     * as an empty string.
     */
    override suspend fun execute(request: HttpRequest): HttpResponse = withContext(Dispatchers.IO) {
        val okRequest = buildRequest(request)
        client.newCall(okRequest).execute().use { resp ->
            HttpResponse(code = resp.code, body = resp.body?.string() ?: "")
        }
    }

    private fun buildRequest(request: HttpRequest): Request {
        // Trailing slashes are trimmed from baseUrl, so request paths should start with "/".
        val builder = Request.Builder().url(baseUrl.trimEnd('/') + request.path)
        request.headers.forEach { (k, v) -> builder.header(k, v) }
        // A caller-supplied request ID, matched case-insensitively, is kept. Otherwise each call
        // gets a fresh random UUID.
        if (request.headers.keys.none { it.equals("X-Request-ID", ignoreCase = true) }) {
            builder.header("X-Request-ID", UUID.randomUUID().toString())
        }
        val raw = request.bodyBytes
        when (request.method.uppercase()) {
            "GET" -> builder.get()
            "POST", "PATCH", "DELETE" -> {
                // Raw bytes win over the JSON string body
                val body: RequestBody = when {
                    raw != null -> raw.toRequestBody(OCTET_STREAM)
                    request.body != null -> request.body.toRequestBody(JSON)
                    else -> (request.body ?: "").toRequestBody(JSON)
                }
                // DELETE sends a body only when raw bytes are given; a JSON string body is not
                // sent with it.
                when (request.method.uppercase()) {
                    "POST" -> builder.post(body)
                    "PATCH" -> builder.patch(body)
                    else -> if (raw != null) builder.delete(body) else builder.delete()
                }
            }
            else -> builder.method(request.method, request.bodyBytes?.toRequestBody(OCTET_STREAM)
                ?: request.body?.toRequestBody(JSON))
        }
        return builder.build()
    }

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
        val OCTET_STREAM = "application/octet-stream".toMediaType()
    }
}
