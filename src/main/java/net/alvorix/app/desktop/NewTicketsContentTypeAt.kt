/*
 * Returns what contentType gives for the item at an index; indices outside items throw.
 */
package net.alvorix.app.desktop

class NewTicketsContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<*>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
