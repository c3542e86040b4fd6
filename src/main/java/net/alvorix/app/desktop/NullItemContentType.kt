package net.alvorix.app.desktop

/**
 * Returns null for every item, so all rows share one content type.
 */
object NullItemContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
