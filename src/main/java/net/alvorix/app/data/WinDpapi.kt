/*
 * Encrypts and decrypts byte arrays with Windows DPAPI for the current user, never showing a
 * prompt. protect and unprotect take the same path: blobOf copies the input into native memory
 * inside a DataBlob, crypt32 fills a second DataBlob, and readAndFree copies that output into a
 * Java array and frees the native buffer. Both libraries load lazily, on first use. A failed
 * crypt32 call raises IllegalStateException through error().
 */
package net.alvorix.app.data

import com.sun.jna.Library
import com.sun.jna.Memory
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.Structure
import com.sun.jna.ptr.PointerByReference
import kotlin.jvm.JvmField

/** Thin DPAPI wrappers (CryptProtectData/CryptUnprotectData) via JNA, scoped to the current user. */
internal object WinDpapi {

    // Keeps DPAPI non-interactive.
    private const val CRYPTPROTECT_UI_FORBIDDEN = 0x1

    private interface Crypt32 : Library {
        fun CryptProtectData(
            dataIn: DataBlob, dataDescr: String?, optionalEntropy: Pointer?,
            reserved: Pointer?, promptStruct: Pointer?, flags: Int, dataOut: DataBlob,
        ): Boolean

        fun CryptUnprotectData(
            dataIn: DataBlob, dataDescr: PointerByReference?, optionalEntropy: Pointer?,
            reserved: Pointer?, promptStruct: Pointer?, flags: Int, dataOut: DataBlob,
        ): Boolean
    }

    private interface Kernel32 : Library {
        fun LocalFree(mem: Pointer): Pointer
    }

    /**
     * The field order must match the native struct, with the byte count first and then the
     * pointer, because getFieldOrder gives JNA its layout.
     */
    class DataBlob : Structure() {
        @JvmField var cbData: Int = 0
        @JvmField var pbData: Pointer? = null
        override fun getFieldOrder() = listOf("cbData", "pbData")
    }

    private val crypt32 by lazy { Native.load("crypt32", Crypt32::class.java) }
    private val kernel32 by lazy { Native.load("kernel32", Kernel32::class.java) }

    /** Encrypts [plain] with DPAPI and returns the opaque DPAPI blob bytes. */
    fun protect(plain: ByteArray): ByteArray {
        val inBlob = blobOf(plain)
        val outBlob = DataBlob()
        val ok = crypt32.CryptProtectData(
            inBlob, null, null, null, null, CRYPTPROTECT_UI_FORBIDDEN, outBlob,
        )
        if (!ok) error("CryptProtectData failed")
        // read() copies the cbData and pbData values written by the native call back into the Java
        // fields. Without it, they stay 0 and null.
        outBlob.read()
        return readAndFree(outBlob)
    }

    /** Decrypts a DPAPI blob produced for the current user and returns plaintext bytes. */
    fun unprotect(data: ByteArray): ByteArray {
        val inBlob = blobOf(data)
        val outBlob = DataBlob()
        val ok = crypt32.CryptUnprotectData(
            inBlob, null, null, null, null, CRYPTPROTECT_UI_FORBIDDEN, outBlob,
        )
        if (!ok) error("CryptUnprotectData failed")
        outBlob.read()
        return readAndFree(outBlob)
    }

    private fun blobOf(bytes: ByteArray): DataBlob {
        val blob = DataBlob()
        val mem = Memory(bytes.size.toLong())
        mem.write(0, bytes, 0, bytes.size)
        blob.cbData = bytes.size
        blob.pbData = mem
        // write() pushes the Java fields into native memory so the native call sees them.
        blob.write()
        return blob
    }

    private fun readAndFree(blob: DataBlob): ByteArray {
        val ptr = blob.pbData!!
        val out = ptr.getByteArray(0, blob.cbData)
        // DPAPI allocates the output buffer, so it is released with LocalFree, but only after its
        // bytes have been copied out.
        kernel32.LocalFree(ptr)
        return out
    }
}
