package net.alvorix.app.data.api

/** Sends [HttpRequest]s to the server; [SentinelApi] adds the headers, the transport the base URL. */
interface HttpTransport {
    suspend fun execute(request: HttpRequest): HttpResponse

    /** Streams the response body into [sink]; the returned response carries the status only. */
    suspend fun download(request: HttpRequest, sink: (ByteArray) -> Unit): HttpResponse
}
