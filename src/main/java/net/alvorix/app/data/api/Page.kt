package net.alvorix.app.data.api

/**
 * total is stored apart from items, so it need not equal items.size.
 *
 * Holds one page of items; total is kept separately from items.size.
 */
data class Page<T>(val items: List<T>, val total: Int)
