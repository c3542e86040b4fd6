package net.alvorix.app.desktop

import kotlinx.serialization.json.JsonObject

/* maps an item index of LazyListScope.items to the content type of that item */
class MoneyScreenItemsDefault3(private val contentType: kotlin.Function1<JsonObject, kotlin.Any?>, private val items: kotlin.collections.List<JsonObject>) : kotlin.jvm.functions.Function1<kotlin.Int, kotlin.Any?> { override fun invoke(p1: kotlin.Int): Any? = contentType(items[p1]) }
