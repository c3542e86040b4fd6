package net.alvorix.app.data

import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * Desktop persistence. Backend is chosen per OS:
 *
 *  - Windows → encrypted file whose key is DPAPI-wrapped ([EncryptedFileBackend]).
 *  - Otherwise, if available → [SecretServiceBackend].
 *  - **Fallback** → encrypted file ([EncryptedFileBackend]) without OS-held
 *    key protection, under the `CommandApp` config directory.
 */
class DesktopStore(val dir: File = configDir()) {

    /**
     * Picked once per instance. Windows uses the file backend wrapped in DPAPI, then Secret
     * Service if present, else the plain file backend. Each branch also records osKeyStorageActive
     * as a side effect.
     *
     * Built once per instance; each branch also sets the shared osKeyStorageActive flag, so the
     * most recently built store decides its value.
     */
    private val backend: KVBackend = run {
        val os = System.getProperty("os.name").lowercase()
        when {
            os.contains("win") -> {
                osKeyStorageActive = true
                EncryptedFileBackend(dir, useDpapi = true)
            }
            SecretServiceBackend.available -> {
                osKeyStorageActive = true
                SecretServiceBackend
            }
            else -> {
                // No Secret Service available: fall back to the encrypted file
                // storage without OS key protection.
                // No OS-held key storage on this machine: fall back to a file-held key.
                osKeyStorageActive = false
                EncryptedFileBackend(dir, useDpapi = false)
            }
        }
    }

    // ── generic preference passthrough ("pref:<key>") ────────────────────────────
    // The key set is mirrored to a "pref_index" key so that [clearAll] can find
    // and delete every pref:* key, whatever the backend.

    /** User preferences (stored as prefix "pref:" in the backend). */
    fun pref(key: String): String? = backend.get("pref:$key")

    fun setPref(key: String, value: String) {
        backend.put("pref:$key", value)
        val index = prefIndex()
        // The index is kept because a backend may return an empty keys(); clearAll relies on it to
        // find pref keys.
        // The index is rewritten only for a new key; the value itself is always written first.
        if (key !in index) backend.put(KEY_PREF_INDEX, (index + key).joinToString("\n"))
    }

    fun removePref(key: String) {
        backend.remove("pref:$key")
        val index = prefIndex() - key
        if (index.isEmpty()) backend.remove(KEY_PREF_INDEX) else backend.put(KEY_PREF_INDEX, index.joinToString("\n"))
    }

    /**
     * Entries are newline-separated; blank entries are ignored.
     */
    private fun prefIndex(): Set<String> =
        backend.get(KEY_PREF_INDEX)?.split("\n")?.filter { it.isNotBlank() }?.toSet().orEmpty()

    // ── session expiry ──────────────────────────────────────────────────────────

    /** Session expiry in epoch millis; null when not set. */
    var sessionExpiresAt: Long?
        get() = backend.get(KEY_SESSION_EXPIRES_AT)?.toLongOrNull()
        set(value) {
            // Zero or negative values remove the expiry rather than storing it.
            if (value != null && value > 0L) backend.put(KEY_SESSION_EXPIRES_AT, value.toString())
            else backend.remove(KEY_SESSION_EXPIRES_AT)
        }

    // ── device token ────────────────────────────────────────────────────────────

    /** Returns null once the session expiry has passed, clearing the stored token. */
    var deviceToken: String?
        get() {
            // A blank stored token counts as absent.
            val token = backend.get(KEY_DEVICE_TOKEN)?.takeIf { it.isNotBlank() } ?: return null
            val expiresAt = sessionExpiresAt
            // Null or non-positive expiry means no expiry. On expiry, the token and expiry are
            // both removed, so later reads return null without rechecking.
            // Drop the stored token once its recorded expiry has passed.
            // A zero, negative or unparsable expiry means no expiry, so the token is kept.
            if (expiresAt != null && expiresAt > 0L && expiresAt <= System.currentTimeMillis()) {
                backend.remove(KEY_DEVICE_TOKEN)
                backend.remove(KEY_SESSION_EXPIRES_AT)
                return null
            }
            return token
        }
        set(value) {
            // Clearing the token also clears its expiry. Setting a token leaves any stored expiry
            // unchanged.
            // Clearing the token also drops its expiry; setting a token leaves any stored expiry as
            // is.
            if (value.isNullOrBlank()) {
                backend.remove(KEY_DEVICE_TOKEN)
                backend.remove(KEY_SESSION_EXPIRES_AT)
            } else {
                backend.put(KEY_DEVICE_TOKEN, value)
            }
        }

    // ── display name ─────────────────────────────────────────────────────────────

    var displayName: String?
        get() = backend.get(KEY_DISPLAY_NAME)
        set(value) {
            if (value.isNullOrBlank()) backend.remove(KEY_DISPLAY_NAME) else backend.put(KEY_DISPLAY_NAME, value)
        }

    /**
     * Reading deviceToken here may delete an expired token.
     */
    val isSignedIn: Boolean get() = !deviceToken.isNullOrBlank()

    // ── full wipe ────────────────────────────────────────────────────────────────
    fun clearAll() {
        // Keys come from the union of enumerated keys and the index, plus "push_since", since
        // keys() may be empty.
        // Pref names come from both a key scan and the index, so a name missing from either source
        // is still removed.
        val prefKeys = buildSet {
            addAll(backend.keys().filter { it.startsWith("pref:") }.map { it.removePrefix("pref:") })
            addAll(prefIndex())
            // push_since is always removed, whether or not either source lists it.
            add("push_since")
        }
        prefKeys.forEach { backend.remove("pref:$it") }
        listOf(KEY_DEVICE_TOKEN, KEY_DISPLAY_NAME, KEY_PIN_HASH, KEY_PIN_SALT, KEY_SESSION_EXPIRES_AT, KEY_PREF_INDEX)
            .forEach { backend.remove(it) }
        // Deleting store.key after the data file means the next write generates a fresh key.
        // The explicit removals run first; clear() then empties whatever else the backend holds.
        backend.clear()
        // Remove leftover key and temp files of the file backend.
        // Also remove key/tmp artifacts directly.
        runCatching { File(dir, "store.key").delete() }
        runCatching { File(dir, "store.enc.tmp").delete() }
    }

    // ── PIN ──────────────────────────────────────────────────────────────────────

    /**
     * Both the hash and the salt must exist; one alone counts as no PIN.
     */
    fun hasPin(): Boolean = backend.get(KEY_PIN_HASH) != null && backend.get(KEY_PIN_SALT) != null

    fun setPin(pin: String) {
        // A fresh 16-byte salt is made on every set, so the same PIN yields a different hash each
        // time.
        // A fresh random 16-byte salt per PIN, so equal PINs store different hashes.
        val saltBytes = ByteArray(16)
        SecureRandom().nextBytes(saltBytes)
        backend.put(KEY_PIN_SALT, Base64.getEncoder().encodeToString(saltBytes))
        backend.put(KEY_PIN_HASH, PIN_HASH_PREFIX + Base64.getEncoder().encodeToString(hashPin(saltBytes, pin)))
    }

    fun checkPin(pin: String): Boolean {
        val saltB64 = backend.get(KEY_PIN_SALT) ?: return false
        val hashB64 = backend.get(KEY_PIN_HASH) ?: return false
        // A hash without the prefix was stored by an older version as one SHA-256 pass.
        val stretched = hashB64.startsWith(PIN_HASH_PREFIX)
        // Corrupt Base64 in either entry makes the check return false rather than throw.
        val saltBytes = runCatching { Base64.getDecoder().decode(saltB64) }.getOrNull() ?: return false
        val expected = runCatching { Base64.getDecoder().decode(hashB64.removePrefix(PIN_HASH_PREFIX)) }.getOrNull() ?: return false
        // The comparison takes constant time. Missing or malformed Base64 values return false.
        // isEqual does not stop at the first differing byte.
        val ok = MessageDigest.isEqual(expected, hashPin(saltBytes, pin, stretched))
        // A matching old hash is replaced by a stretched one.
        if (ok && !stretched) setPin(pin)
        return ok
    }

    fun clearPin() {
        backend.remove(KEY_PIN_HASH)
        backend.remove(KEY_PIN_SALT)
    }

    /**
     * PBKDF2-HMAC-SHA256 over the PIN with the salt, so each guess at a short PIN is slow; with
     * [stretched] false, the older single SHA-256 pass over the salt bytes followed by the UTF-8 PIN.
     */
    private fun hashPin(salt: ByteArray, pin: String, stretched: Boolean = true): ByteArray {
        if (stretched) {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(PBEKeySpec(pin.toCharArray(), salt, PIN_HASH_ITERATIONS, 256)).encoded
        }
        val md = MessageDigest.getInstance("SHA-256")
        // The salt goes in first, then the PIN's UTF-8 bytes; setPin and checkPin share
        // this order through hashPin.
        md.update(salt)
        return md.digest(pin.toByteArray(Charsets.UTF_8))
    }

    companion object {
        private const val KEY_DEVICE_TOKEN = "device_token"
        private const val KEY_DISPLAY_NAME = "display_name"
        private const val KEY_PIN_HASH = "pin_hash"
        private const val KEY_PIN_SALT = "pin_salt"
        private const val KEY_SESSION_EXPIRES_AT = "session_expires_at"
        private const val KEY_PREF_INDEX = "pref_index"
        private const val PIN_HASH_PREFIX = "pbkdf2:"
        private const val PIN_HASH_ITERATIONS = 600_000

        /**
         * Stays false until a DesktopStore has been constructed.
         */
        @Volatile var osKeyStorageActive: Boolean = false
            private set

        /**
         * Windows uses APPDATA, falling back to the home dir. Elsewhere, XDG_CONFIG_HOME is used,
         * or ~/.config when it is unset or blank.
         */
        fun configDir(): File {
            val os = System.getProperty("os.name").lowercase()
            return if (os.contains("win")) {
                // Without APPDATA, the home directory is used instead.
                val appData = System.getenv("APPDATA") ?: System.getProperty("user.home")
                File(appData, "CommandApp")
            } else {
                // A blank XDG_CONFIG_HOME is treated as unset.
                val xdg = System.getenv("XDG_CONFIG_HOME")
                val base = if (xdg.isNullOrBlank()) System.getProperty("user.home") + "/.config" else xdg
                File(base, "CommandApp")
            }
        }
    }
}
