package net.alvorix.app.data.api

/** Exception carrying a numeric status alongside its message. */
class ApiException(val status: Int, override val message: String) : Exception(message)
