package net.alvorix.app.desktop

public class MoneyInvoicesContentTypeAt(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * index must lie within items, or get throws IndexOutOfBoundsException.
     */
    override operator fun invoke(index: Int): Any? {
        return this.contentType(this.items.get(index))
    }
}
