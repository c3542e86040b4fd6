package net.alvorix.app.data.api

/** One request: [path] is appended to the transport's base URL; [bodyBytes], when set, wins over [body]. */
class HttpRequest(
    val method: String,
    val path: String,
    val body: String?,
    val headers: Map<String, String>,
    val bodyBytes: ByteArray? = null,
)
