/*
 * String key-value contract that DesktopStore reads and writes through.
 */
package net.alvorix.app.data

internal interface KVBackend {
    fun get(key: String): String?
    fun put(key: String, value: String)
    fun remove(key: String)
    fun clear()
    /**
     * Empty by default, so DesktopStore keeps its own pref index.
     */
    fun keys(): Set<String> = emptySet()
}
