/*
 * JNA bindings to libsecret's synchronous password store, lookup and clear calls and its schema
 * constructor, for keeping secrets in the Secret Service keyring.
 */
package net.alvorix.app.data

import com.sun.jna.Library
import com.sun.jna.Pointer
import com.sun.jna.ptr.PointerByReference

internal interface LibSecret : Library {
    fun secret_password_store_sync(schema: Pointer?, collection: String?, label: String, password: String, cancellable: Pointer?, error: PointerByReference?, vararg attributes: Any?): Boolean
    fun secret_password_lookup_sync(schema: Pointer?, cancellable: Pointer?, error: PointerByReference?, vararg attributes: Any?): String?
    fun secret_password_clear_sync(schema: Pointer?, cancellable: Pointer?, error: PointerByReference?, vararg attributes: Any?): Boolean
    /**
     * Varargs follow libsecret's C convention: name/type pairs here and name/value pairs in the
     * password calls, each list ending with null.
     */
    fun secret_schema_new(name: String, flags: Int, vararg attributes: Any?): Pointer?
}
