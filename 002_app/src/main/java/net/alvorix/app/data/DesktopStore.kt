package net.alvorix.app.data

import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

/**
 * Desktop persistence. Backend is chosen per OS:
 *
 *  - Windows → encrypted file whose key is DPAPI-wrapped ([EncryptedFileBackend]).
 *  - Otherwise, if available → [SecretServiceBackend].
 *  - **Fallback** → encrypted file ([EncryptedFileBackend]) without OS-held
 *    key protection, under the `CommandApp` config directory.
 */
class DesktopStore {
    /**
     * Built once per instance; each branch also sets the shared osKeyStorageActive flag, so the
     * most recently built store decides its value.
     */
    private val backend: KVBackend = when {
        System.getProperty("os.name").lowercase().contains("win") -> {
            osKeyStorageActive = true
            EncryptedFileBackend(configDir(), dpapiWrapKey = true)
        }
        SecretServiceBackend.available -> {
            osKeyStorageActive = true
            SecretServiceBackend
        }
        else -> {
            // No OS-held key storage on this machine: fall back to a file-held key.
            osKeyStorageActive = false
            EncryptedFileBackend(configDir(), dpapiWrapKey = false)
        }
    }

    companion object {
        private const val K_PREF = "pref"
        private const val K_PREF_INDEX = "pref_index"
        private const val K_DEVICE_TOKEN = "device_token"
        private const val K_SESSION_EXPIRES_AT = "session_expires_at"
        private const val K_DISPLAY_NAME = "display_name"
        private const val K_PIN_HASH = "pin_hash"
        private const val K_PIN_SALT = "pin_salt"

        /** True iff secrets live behind OS-held key material (Windows DPAPI
         *  wrap, or the Secret Service backend). False = the file-key fallback. */
        @JvmField
        @Volatile var osKeyStorageActive: Boolean = false

        /** `$XDG_CONFIG_HOME`-aware (else `~/.config`) on non-Windows,
         *  %APPDATA% on Windows. */
        fun configDir(): File {
            val os = System.getProperty("os.name").lowercase()
            return if (os.contains("win")) {
                // Without APPDATA, the home directory is used instead.
                File(System.getenv("APPDATA") ?: System.getProperty("user.home"), "CommandApp")
            } else {
                // A blank XDG_CONFIG_HOME is treated as unset.
                val xdg = System.getenv("XDG_CONFIG_HOME")
                File(
                    if (xdg.isNullOrBlank()) System.getProperty("user.home") + "/.config" else xdg,
                    "CommandApp",
                )
            }
        }

        /** sha256(salt ‖ pin). */
        private fun hashPin(salt: ByteArray, pin: String): ByteArray =
            MessageDigest.getInstance("SHA-256").apply {
                // The salt goes in first, then the PIN's UTF-8 bytes; setPin and checkPin share
                // this order through hashPin.
                update(salt)
                update(pin.toByteArray())
            }.digest()
    }

    // ── generic preference passthrough ("pref:<key>") ────────────────────────────
    // The key set is mirrored to a "pref_index" key so that [clearAll] can find
    // and delete every pref:* key, whatever the backend.

    private fun prefIndex(): Set<String> =
        backend.get(K_PREF_INDEX)?.split("\n")?.filter { it.isNotBlank() }?.toSet() ?: emptySet()

    fun pref(key: String): String? = backend.get("$K_PREF:$key")

    fun setPref(key: String, value: String) {
        backend.put("$K_PREF:$key", value)
        val idx = prefIndex()
        // The index is rewritten only for a new key; the value itself is always written first.
        if (key !in idx) backend.put(K_PREF_INDEX, (idx + key).joinToString("\n"))
    }

    // ── device token ────────────────────────────────────────────────────────────

    fun getDeviceToken(): String? {
        val t = backend.get(K_DEVICE_TOKEN) ?: return null
        // A blank stored token counts as absent.
        if (t.isBlank()) return null
        // Drop the stored token once its recorded expiry has passed.
        val exp = backend.get(K_SESSION_EXPIRES_AT)?.toLongOrNull()
        // A zero, negative or unparsable expiry means no expiry, so the token is kept.
        if (exp != null && exp > 0 && exp <= System.currentTimeMillis()) {
            backend.remove(K_DEVICE_TOKEN)
            backend.remove(K_SESSION_EXPIRES_AT)
            return null
        }
        return t
    }

    fun setDeviceToken(value: String?) {
        // Clearing the token also drops its expiry; setting a token leaves any stored expiry as
        // is.
        if (value.isNullOrBlank()) {
            backend.remove(K_DEVICE_TOKEN)
            backend.remove(K_SESSION_EXPIRES_AT)
        } else {
            backend.put(K_DEVICE_TOKEN, value)
        }
    }

    // ── session expiry ──────────────────────────────────────────────────────────

    fun setSessionExpiresAt(value: Long?) {
        // Non-positive values clear the expiry, matching the exp > 0 check in getDeviceToken.
        if (value == null || value <= 0L) backend.remove(K_SESSION_EXPIRES_AT)
        else backend.put(K_SESSION_EXPIRES_AT, value.toString())
    }

    // ── display name ─────────────────────────────────────────────────────────────

    fun getDisplayName(): String? = backend.get(K_DISPLAY_NAME)

    fun setDisplayName(value: String?) {
        if (value.isNullOrBlank()) backend.remove(K_DISPLAY_NAME) else backend.put(K_DISPLAY_NAME, value)
    }

    // ── full wipe ────────────────────────────────────────────────────────────────
    fun clearAll() {
        // Pref names come from both a key scan and the index, so a name missing from either source
        // is still removed.
        val names = LinkedHashSet(backend.keys().filter { it.startsWith("$K_PREF:") }
            .map { it.removePrefix("$K_PREF:") })
        names.addAll(prefIndex())
        // push_since is always removed, whether or not either source lists it.
        names.add("push_since")
        names.forEach { backend.remove("$K_PREF:$it") }
        listOf(
            K_DEVICE_TOKEN, K_DISPLAY_NAME, K_PIN_HASH, K_PIN_SALT,
            K_SESSION_EXPIRES_AT, K_PREF_INDEX,
        ).forEach(backend::remove)
        // The explicit removals run first; clear() then empties whatever else the backend holds.
        backend.clear()
        // Also remove key/tmp artifacts directly.
        runCatching { File(configDir(), "store.key").delete() }
        runCatching { File(configDir(), "store.enc.tmp").delete() }
    }

    // ── PIN ──────────────────────────────────────────────────────────────────────

    fun hasPin(): Boolean = backend.get(K_PIN_HASH) != null && backend.get(K_PIN_SALT) != null

    fun setPin(pin: String) {
        // A fresh random 16-byte salt per PIN, so equal PINs store different hashes.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        backend.put(K_PIN_SALT, Base64.getEncoder().encodeToString(salt))
        backend.put(K_PIN_HASH, Base64.getEncoder().encodeToString(hashPin(salt, pin)))
    }

    fun checkPin(pin: String): Boolean {
        val saltB64 = backend.get(K_PIN_SALT) ?: return false
        val hashB64 = backend.get(K_PIN_HASH) ?: return false
        // Corrupt Base64 in either entry makes the check return false rather than throw.
        val salt = runCatching { Base64.getDecoder().decode(saltB64) }.getOrNull() ?: return false
        val expected = runCatching { Base64.getDecoder().decode(hashB64) }.getOrNull() ?: return false
        // isEqual does not stop at the first differing byte.
        return MessageDigest.isEqual(expected, hashPin(salt, pin))
    }

    fun clearPin() {
        backend.remove(K_PIN_HASH)
        backend.remove(K_PIN_SALT)
    }
}
