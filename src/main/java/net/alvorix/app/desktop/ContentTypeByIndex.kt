package net.alvorix.app.desktop

/** Resolves an item's content type by looking up the item at the given index
 *  and passing it to [contentType]. */
private class ContentTypeByIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException, because the lookup is not clamped.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
