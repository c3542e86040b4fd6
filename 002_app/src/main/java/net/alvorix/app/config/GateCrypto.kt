package net.alvorix.app.config

import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-GCM obfuscation for string literals baked into the client binary.
 * The AES-256 key is the SHA-256 of three joined fragments. This is
 * obfuscation, not real secrecy: the fragments ship in the binary.
 * If decryption fails the caller gets null instead of an exception.
 */
object GateCrypto {
    private val PART_A = "U2VudGluZWwtQXBw"
    private val PART_B = "Z2F0ZS1rZXktdjE="
    private val PART_C = "c2hhLTI1Ni1rZGY="

    /** Decrypt `Base64(iv‖ciphertext‖tag)` (AES-GCM, 12-byte IV, 128-bit tag).
     *  Null on any failure. */
    fun decrypt(blob: String): String? {
        if (blob.isBlank()) return null
        return try {
            val data = Base64.getDecoder().decode(blob.trim())
            // At least one byte must follow the 12-byte IV; other short or altered input fails in
            // doFinal and is caught below.
            if (data.size <= 12) return null
            val iv = data.copyOfRange(0, 12)
            val ctAndTag = data.copyOfRange(12, data.size)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // The key is the SHA-256 of the three parts joined with ':', giving the 32 bytes
            // AES-256 needs.
            val material = "$PART_A:$PART_B:$PART_C".toByteArray(Charsets.UTF_8)
            val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(material), "AES")
            // 128 is the tag length in bits; doFinal checks the tag and throws on mismatch.
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, iv))
            String(cipher.doFinal(ctAndTag), Charsets.UTF_8)
        } catch (_: Exception) {
            null
        }
    }
}
