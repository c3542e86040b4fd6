package net.alvorix.app.desktop

// Default content type for list items: every item reports null.
private object DefaultContentType : (Any?) -> Any? {
    /**
     * A null type for every item places all items in one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
