package net.alvorix.app.desktop

/**
 * Single stateless instance, usable wherever an (Any?) -> Any? content-type function is expected.
 */
internal object ClientsNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        // Returned `null` means "no content type", so all items share the same type.
        return null
    }
}
