package net.alvorix.app.data.api

/** A response's status (0 = no connection) and its body text. */
data class HttpResponse(val status: Int, val body: String)
