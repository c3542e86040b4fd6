package net.alvorix.app.desktop

import kotlin.jvm.internal.Lambda

/**
 * Returns null for every item, so all rows share one content type.
 */
object NullItemContentType : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
