package net.alvorix.app.data

import java.io.File
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.spec.SecretKeySpec

// --- user-scope (per-OS-user) encrypted store --------------------------------

/**
 * Windows/fallback per-user store: a JSON map encrypted with AES-GCM whose key
 * lives in an owner-only file in the app dir. On Windows the encrypted blob is
 * additionally DPAPI-wrapped (CryptProtectData) so it is only decryptable by
 * this OS user.
 */
private class EncryptedFileBackend(
    private val dir: File,
    private val useDpapi: Boolean,
) : KVBackend {
    private val dataFile = File(dir, "store.enc")
    private val keyFile = File(dir, "store.key")

    private fun key(): SecretKeySpec {
        dir.mkdirs()
        // The key is made once, as 32 random bytes (AES-256) stored as Base64; losing this file
        // leaves store.enc unreadable.
        if (!keyFile.exists()) {
            val k = ByteArray(32).also { SecureRandom().nextBytes(it) }
            val b64 = Base64.getEncoder().encodeToString(k)
            keyFile.writeText(b64)
            runCatching {
                // Access is cleared for everyone, then granted to the owner only; failures here
                // are ignored.
                keyFile.setReadable(false, false); keyFile.setWritable(false, false)
                keyFile.setReadable(true, true); keyFile.setWritable(true, true)
            }
        }
        val text = keyFile.readText().trim()
        return SecretKeySpec(Base64.getDecoder().decode(text), "AES")
    }

    @Synchronized private fun loadMap(): MutableMap<String, String> {
        if (!dataFile.exists()) return mutableMapOf()
        // Any read, unwrap, authentication or JSON failure yields an empty map, same as a missing
        // file.
        return runCatching {
            val decoded = Base64.getDecoder().decode(dataFile.readText().trim())
            val raw = if (useDpapi) WinDpapi.unprotect(decoded) else decoded
            // Layout is a 12-byte IV followed by ciphertext with its 128-bit GCM tag, as written
            // by saveMap.
            val iv = raw.copyOfRange(0, 12); val ct = raw.copyOfRange(12, raw.size)
            val c = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding")
            c.init(javax.crypto.Cipher.DECRYPT_MODE, key(), javax.crypto.spec.GCMParameterSpec(128, iv))
            val json = org.json.JSONObject(String(c.doFinal(ct), Charsets.UTF_8))
            buildMap<String, String> { for (k in json.keys()) put(k, json.getString(k)) }.toMutableMap()
        }.getOrDefault(mutableMapOf())
    }

    @Synchronized private fun saveMap(m: Map<String, String>) {
        dir.mkdirs()
        // A fresh IV on every save keeps GCM from reusing an IV under the same key.
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val c = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding")
        c.init(javax.crypto.Cipher.ENCRYPT_MODE, key(), javax.crypto.spec.GCMParameterSpec(128, iv))
        val json = org.json.JSONObject(m as Map<*, *>).toString().toByteArray(Charsets.UTF_8)
        val blob = iv + c.doFinal(json)
        val tmp = File(dir, "store.enc.tmp")
        tmp.writeText(Base64.getEncoder().encodeToString(if (useDpapi) WinDpapi.protect(blob) else blob))
        runCatching { tmp.setReadable(false, false); tmp.setReadable(true, true); tmp.setWritable(false, false); tmp.setWritable(true, true) }
        // renameTo is platform-dependent; when it fails, the text is copied over and the temp file
        // removed.
        if (!tmp.renameTo(dataFile)) { dataFile.writeText(tmp.readText()); tmp.delete() }
    }

    override fun keys(): Set<String> = loadMap().keys.toSet()
    override fun get(key: String): String? = loadMap()[key]
    override fun put(key: String, value: String) { val m = loadMap(); m[key] = value; saveMap(m) }
    override fun remove(key: String) { val m = loadMap(); if (m.remove(key) != null) saveMap(m) }
    /**
     * Only the data file is deleted; the key file stays and is reused.
     */
    override fun clear() { runCatching { dataFile.delete() } }
}
