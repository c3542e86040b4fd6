package net.alvorix.app.config

import java.security.MessageDigest
import java.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts the Cloudflare Access service-token values stored in GeneratedGateConfig.
 *
 * Wire format: base64( iv[12] || ciphertext || gcm_tag[16] ).
 *
 * AES-GCM obfuscation for string literals baked into the client binary.
 * The AES-256 key is the SHA-256 of three joined fragments. This is
 * obfuscation, not real secrecy: the fragments ship in the binary.
 * If decryption fails the caller gets null instead of an exception.
 */
object GateCrypto {

    private const val FRAGMENT_1 = "U2VudGluZWwtQXBw"
    private const val FRAGMENT_2 = "Z2F0ZS1rZXktdjE="
    private const val FRAGMENT_3 = "c2hhLTI1Ni1rZGY="

    /**
     * The 12-byte IV is the wire-format prefix. The 128-bit tag is the 16 trailing bytes that GCM
     * checks and strips.
     */
    private const val IV_BYTES = 12
    private const val GCM_TAG_BITS = 128

    // AES key is the SHA-256 digest of the colon-joined fragments.
    internal fun deriveKey(): SecretKeySpec {
        // Fragment order and the colon separator are part of the key material. Changing either
        // makes every existing blob fail to decrypt.
        // The key is the SHA-256 of the three parts joined with ':', giving the 32 bytes
        // AES-256 needs.
        val material = "$FRAGMENT_1:$FRAGMENT_2:$FRAGMENT_3".toByteArray(Charsets.UTF_8)
        val digest = MessageDigest.getInstance("SHA-256").digest(material)
        return SecretKeySpec(digest, "AES")
    }

    /** Decrypts a base64 blob produced by the same scheme; returns null for blank input or any decryption failure. */
    fun decrypt(blob: String?): String? {
        if (blob.isNullOrBlank()) return null
        return try {
            val raw = Base64.getDecoder().decode(blob.trim())
            // A blob of 12 bytes or fewer has no ciphertext and returns null. A 28-byte blob holds
            // the IV plus a bare tag, which is an empty plaintext.
            // At least one byte must follow the 12-byte IV; other short or altered input fails in
            // doFinal and is caught below.
            if (raw.size <= IV_BYTES) return null
            val iv = raw.copyOfRange(0, IV_BYTES)
            val ciphertext = raw.copyOfRange(IV_BYTES, raw.size)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // 128 is the tag length in bits; doFinal checks the tag and throws on mismatch.
            cipher.init(Cipher.DECRYPT_MODE, deriveKey(), GCMParameterSpec(GCM_TAG_BITS, iv))
            String(cipher.doFinal(ciphertext), Charsets.UTF_8)
        } catch (e: Exception) {
            // Bad base64, a tag mismatch or a wrong key all end here as null.
            null
        }
    }
}
