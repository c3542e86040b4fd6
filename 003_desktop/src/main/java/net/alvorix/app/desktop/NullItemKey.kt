package net.alvorix.app.desktop

import kotlin.jvm.internal.Lambda

/**
 * Returns null for every item, so rows get no stable key.
 */
object NullItemKey : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
