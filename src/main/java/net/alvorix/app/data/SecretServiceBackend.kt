package net.alvorix.app.data

import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.ptr.PointerByReference

/**
 * Keyring backend using `libsecret` via **JNA**. Stores each value in the Secret Service
 * (GNOME keyring / KWallet) under the `application` and `key` attributes.
 *
 * [get]/[put]/[remove] all **no-op gracefully when libsecret is unavailable or a call fails**;
 * [available] reports whether the service is reachable at runtime.
 */
internal object SecretServiceBackend : KVBackend {
    private const val APP = "net.alvorix.commandapp.desktop"
    private const val SCHEMA = "net.alvorix.commandapp.desktop.password"

    /**
     * Null when libsecret can't be loaded; every call below then yields null or does nothing.
     */
    private val lib: LibSecret? = runCatching {
        Native.load("secret-1", LibSecret::class.java)
    }.getOrNull()

    // Both attributes are string-typed (attribute type 0); the list is null-terminated.
    private val schema: Pointer? = runCatching {
        lib?.secret_schema_new(SCHEMA, 0,
            "application", 0, "key", 0,
            null)
    }.getOrNull()

    /** True once the Secret Service backend is verifiably reachable (cached). */
    @JvmStatic
    val available: Boolean by lazy {
        val s = schema
        val l = lib
        if (l == null || s == null) false else runCatching {
            val err = PointerByReference()
            // Probe lookup: no error means the service is reachable.
            l.secret_password_lookup_sync(s, null, err,
                "application", APP, "key", "__probe__", null)
            // A missing item returns null without setting err, so only a set error pointer counts
            // as failure.
            err.value == null
        }.getOrDefault(false)
    }

    override fun get(key: String): String? {
        return runCatching {
            // The attribute pairs must match those in put for the same item to be found; the
            // trailing null ends the varargs list.
            lib?.secret_password_lookup_sync(schema, null, null, "application", APP, "key", key, null)
        }.getOrNull()
    }

    override fun put(key: String, value: String) {
        runCatching {
            // The label is only the keyring display name; lookup relies on the application/key
            // attributes.
            lib?.secret_password_store_sync(schema, null,
                "Command App: $key", value, null, null,
                "application", APP, "key", key, null)
        }
    }

    override fun remove(key: String) {
        runCatching {
            lib?.secret_password_clear_sync(schema, null, null,
                "application", APP, "key", key, null)
        }
    }

    override fun clear() {
    }

    override fun keys(): Set<String> {
        return emptySet()
    }
}
