package net.alvorix.app.data.api

/**
 * total is stored apart from items, so it need not equal items.size.
 */
data class Page<T>(val items: List<T>, val total: Int)
