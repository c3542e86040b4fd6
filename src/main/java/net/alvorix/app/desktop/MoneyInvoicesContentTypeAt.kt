/*
 * Maps a list index to the content type computed for the item there.
 */
package net.alvorix.app.desktop

class MoneyInvoicesContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        // An index outside items throws IndexOutOfBoundsException from the list lookup.
        return contentType(items[index])
    }
}
