package net.alvorix.app.data.api

/** Error carrying a status code and a message. */
class ApiException(val status: Int, override val message: String) : Exception(message)
