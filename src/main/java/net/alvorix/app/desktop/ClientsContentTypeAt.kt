package net.alvorix.app.desktop

// Maps an item index to the content type of the item at that index.
internal class ClientsContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) :
        (Any?) -> Any? {
    override operator fun invoke(index: Any?): Any? {
        // A non-Number index throws ClassCastException; an out-of-range one throws
        // IndexOutOfBoundsException.
        val idx = (index as Number).toInt()
        return contentType(items[idx])
    }
}
