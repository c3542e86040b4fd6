package net.alvorix.app.desktop

// Default content type for list items: none.
object DefaultContentType : (Any?) -> Any? {
    /**
     * Every item maps to null, so all items share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
