// Stand-in for the program's server: RFC 6238 time-based codes (HmacSHA1, 30 s steps, 6 digits) for TOTP sign-in.
package net.alvorix.stubs

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object Totp {
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"

    fun base32Decode(text: String): ByteArray {
        var buffer = 0
        var bits = 0
        val out = java.io.ByteArrayOutputStream()
        for (c in text.uppercase().filter { it != '=' && !it.isWhitespace() }) {
            buffer = (buffer shl 5) or ALPHABET.indexOf(c).also { require(it >= 0) { "Not base32: $c" } }
            bits += 5
            if (bits >= 8) {
                out.write((buffer shr (bits - 8)) and 0xff)
                bits -= 8
            }
        }
        return out.toByteArray()
    }

    /** The 6-digit code of [secret] (base32) for the 30-second step [counter]. */
    fun code(secret: String, counter: Long): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(base32Decode(secret), "HmacSHA1"))
        val h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(counter).array())
        val off = h[h.size - 1].toInt() and 0x0f
        val bin = ((h[off].toInt() and 0x7f) shl 24) or ((h[off + 1].toInt() and 0xff) shl 16) or
            ((h[off + 2].toInt() and 0xff) shl 8) or (h[off + 3].toInt() and 0xff)
        return (bin % 1_000_000).toString().padStart(6, '0')
    }

    /** True when [code] matches the current step or one step either side (clock drift). */
    fun verify(secret: String, code: String, nowMs: Long = System.currentTimeMillis()): Boolean {
        val step = nowMs / 30_000
        val given = code.filter { !it.isWhitespace() }
        return (-1..1).any { code(secret, step + it) == given }
    }
}
