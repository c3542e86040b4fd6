/*
 * Adapts a per-ticket content-type function into an index-based lookup over a fixed ticket list.
 */
package net.alvorix.app.desktop

import net.alvorix.app.data.api.Ticket

class TicketsContentTypeAt(
    private val contentType: (Ticket) -> Any?,
    private val items: List<Ticket>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
