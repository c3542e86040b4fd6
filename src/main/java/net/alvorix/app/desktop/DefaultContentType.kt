package net.alvorix.app.desktop

/**
 * Gives null for every item, so all items report the same content type and are placed in one
 * shared content type.
 */
private val DefaultContentType = { item: Any? -> null }
