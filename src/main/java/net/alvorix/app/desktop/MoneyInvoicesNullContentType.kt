/*
 * A content-type function that ignores its argument and always returns null.
 */
package net.alvorix.app.desktop

object MoneyInvoicesNullContentType : (Any?) -> Any? {
    override operator fun invoke(value: Any?): Any? {
        return null
    }
}
