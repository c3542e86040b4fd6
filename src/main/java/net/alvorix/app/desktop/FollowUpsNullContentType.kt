/*
 * Returns null for any item passed in, whatever its value.
 */
package net.alvorix.app.desktop

object FollowUpsNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
