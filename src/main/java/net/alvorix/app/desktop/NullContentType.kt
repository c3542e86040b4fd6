package net.alvorix.app.desktop

/* default contentType for LazyListScope.items: every item gets null */
object NullContentType : (Any?) -> Any? { override fun invoke(item: Any?): Any? = null }
