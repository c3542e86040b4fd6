package net.alvorix.app.desktop

/* default contentType for LazyListScope.items: every item gets null */
object MoneyScreenItemsDefault1 : kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Any?> { override fun invoke(p1: kotlin.Any?): Any? = null }
