/*
 * Gives the content type of the item at a list index.
 */
package net.alvorix.app.desktop

class ContentTypeOf(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
