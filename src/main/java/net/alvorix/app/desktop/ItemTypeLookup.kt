/*
 * Maps a list position to the content type computed from that item.
 */
package net.alvorix.app.desktop

private class ItemTypeLookup(
    private val items: List<Any?>,
    private val contentType: (Any?) -> Any?,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
