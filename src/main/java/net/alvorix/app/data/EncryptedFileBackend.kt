package net.alvorix.app.data

import java.io.File
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

// --- user-scope (per-OS-user) encrypted store --------------------------------

/**
 * The whole map is one AES-GCM-encrypted JSON object. Every call rereads and decrypts the file.
 *
 * Windows/fallback per-user store: a JSON map encrypted with AES-GCM whose key
 * lives in an owner-only file in the app dir. On Windows the encrypted blob is
 * additionally DPAPI-wrapped (CryptProtectData) so it is only decryptable by
 * this OS user.
 */
internal class EncryptedFileBackend(private val dir: File, private val useDpapi: Boolean) : KVBackend {

    private val dataFile = File(dir, "store.enc")
    private val keyFile = File(dir, "store.key")

    /**
     * A 32-byte key (AES-256) is created on first use and stored as Base64 beside the data.
     * Permissions are narrowed to the owner on a best-effort basis.
     */
    private fun key(): SecretKeySpec {
        dir.mkdirs()
        // The key is made once, as 32 random bytes (AES-256) stored as Base64; losing this file
        // leaves store.enc unreadable.
        if (!keyFile.exists()) {
            val raw = ByteArray(32).also { SecureRandom().nextBytes(it) }
            keyFile.writeText(Base64.getEncoder().encodeToString(raw))
            runCatching {
                // Access is cleared for everyone, then granted to the owner only; failures here
                // are ignored.
                keyFile.setReadable(false, false)
                keyFile.setWritable(false, false)
                keyFile.setReadable(true, true)
                keyFile.setWritable(true, true)
            }
        }
        return SecretKeySpec(Base64.getDecoder().decode(keyFile.readText().trim()), "AES")
    }

    private fun protect(plain: ByteArray): ByteArray =
        if (useDpapi) WinDpapi.protect(plain) else plain

    private fun unprotect(data: ByteArray): ByteArray =
        if (useDpapi) WinDpapi.unprotect(data) else data

    @Synchronized
    private fun loadMap(): MutableMap<String, String> {
        // Any failure (wrong key, corruption, tag mismatch) yields an empty map, so the next put
        // overwrites the old contents.
        // Any read, unwrap, authentication or JSON failure yields an empty map, same as a missing
        // file.
        if (!dataFile.exists()) return mutableMapOf()
        return runCatching {
            val outer = Base64.getDecoder().decode(dataFile.readText().trim())
            val packed = unprotect(outer)
            // Layout: 12-byte IV, then ciphertext with a 128-bit tag, optionally DPAPI-wrapped,
            // then Base64 over the whole.
            // Layout is a 12-byte IV followed by ciphertext with its 128-bit GCM tag, as written
            // by saveMap.
            val iv = packed.copyOfRange(0, 12)
            val ct = packed.copyOfRange(12, packed.size)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(128, iv))
            val plain = String(cipher.doFinal(ct))
            val json = JSONObject(plain)
            val out = mutableMapOf<String, String>()
            val keys = json.keys()
            while (keys.hasNext()) {
                val k = keys.next()
                out[k] = json.getString(k)
            }
            out
        }.getOrDefault(mutableMapOf())
    }

    @Synchronized
    private fun saveMap(map: Map<String, String>) {
        dir.mkdirs()
        // A new IV on every save; GCM must never reuse an IV with the same key.
        // A fresh IV on every save keeps GCM from reusing an IV under the same key.
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key(), GCMParameterSpec(128, iv))
        val ct = cipher.doFinal(JSONObject(map).toString().toByteArray())
        val out = iv + ct
        val protected = protect(out)
        val tmp = File(dir, "store.enc.tmp")
        tmp.writeText(Base64.getEncoder().encodeToString(protected))
        runCatching {
            tmp.setReadable(false, false); tmp.setReadable(true, true)
            tmp.setWritable(false, false); tmp.setWritable(true, true)
        }
        // When the rename fails, the temp file's contents are copied over the data file and the
        // temp file is deleted.
        // renameTo is platform-dependent; when it fails, the text is copied over and the temp file
        // removed.
        if (!tmp.renameTo(dataFile)) {
            dataFile.writeText(tmp.readText())
            tmp.delete()
        }
    }

    override fun keys(): Set<String> = loadMap().keys.toSet()

    override fun get(key: String): String? = loadMap()[key]

    @Synchronized
    override fun put(key: String, value: String) {
        val m = loadMap(); m[key] = value; saveMap(m)
    }

    @Synchronized
    override fun remove(key: String) {
        val m = loadMap()
        // The file is rewritten only when the key was present.
        if (m.remove(key) != null) saveMap(m)
    }

    /**
     * Only the data file is deleted; the key file stays and is reused.
     */
    override fun clear() {
        // Only the data file is deleted; store.key remains.
        runCatching { dataFile.delete() }
    }
}
