package net.alvorix.app.desktop

object TicketsNullContentType : (Any) -> Any? {
    /**
     * Returns null for every item, so no item gets its own content type.
     */
    override fun invoke(item: Any): Any? {
        return null
    }
}
