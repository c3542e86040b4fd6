package net.alvorix.app.desktop

import kotlin.jvm.internal.Lambda

import kotlinx.serialization.json.JsonObject

/** Content type of the item at the given index. */
class JsonItemsContentTypeAt(
    private val contentType: (JsonObject) -> Any?,
    private val items: List<JsonObject>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
    /**
     * An index outside items throws; no bounds check is made here.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
