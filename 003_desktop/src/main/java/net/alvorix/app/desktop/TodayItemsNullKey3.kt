package net.alvorix.app.desktop

/**
 * A single shared instance that returns null for every item.
 */
object TodayItemsNullKey3 : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
