package net.alvorix.app.desktop

import kotlinx.serialization.json.JsonObject

/** Content type of the item at the given index. */
class JsonItemsContentTypeAt(
    private val contentType: (JsonObject) -> Any?,
    private val items: List<JsonObject>,
) : (Int) -> Any? {
    /**
     * An index outside items throws; no bounds check is made here.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
