package net.alvorix.app.desktop

import kotlinx.serialization.json.JsonObject

/* maps an item index of LazyListScope.items to the content type of that item */
class JsonContentTypeByIndex(private val contentType: (JsonObject) -> Any?, private val items: List<JsonObject>) : (Int) -> Any? { override fun invoke(index: Int): Any? = contentType(items[index]) }
