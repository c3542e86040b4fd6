package net.alvorix.app.data.api

/**
 * Holds one page of items; total is kept separately from items.size.
 */
data class Page<T>(val items: List<T>, val total: Int)
