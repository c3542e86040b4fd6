package net.alvorix.app.desktop

object TicketsItemDefaultKey : (Any) -> Any? {
    /**
     * Returns null for every item, so no item gets its own key.
     */
    override fun invoke(item: Any): Any? {
        return null
    }
}
