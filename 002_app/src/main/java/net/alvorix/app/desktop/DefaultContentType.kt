package net.alvorix.app.desktop

/**
 * Gives null for every item, so all items report the same content type.
 */
private val DefaultContentType = { item: Any? -> null }
