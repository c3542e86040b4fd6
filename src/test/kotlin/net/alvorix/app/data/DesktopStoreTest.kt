/*
 * Exercises DesktopStore on a temporary directory when no OS key storage is available. Values
 * written through one instance must be read back by a new instance on the same directory, must not
 * appear as plain text in store.enc, and must be gone after clearAll. The tests also cover the PIN
 * lifecycle, the stretched PIN hash with its acceptance of an older single SHA-256 hash,
 * concurrent preference writes and session expiry. EncryptedFileBackend is opened directly on the
 * same directory to read and plant raw entries beneath the store.
 */
package net.alvorix.app.data

import java.nio.file.Files
import java.security.MessageDigest
import java.util.Base64
import kotlin.concurrent.thread
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.Test

/** Runs with no Secret Service reachable (see the pom), so the store falls back to the encrypted file. */
class DesktopStoreTest {
    /**
     * JUnit 4 builds a new instance of the test class for each test method, so each test gets its
     * own empty directory.
     */
    private val dir = Files.createTempDirectory("store").toFile()

    @Test
    fun fallsBackToTheEncryptedFileAndANewStoreReadsItsValues() {
        val store = DesktopStore(dir)
        // Guards the premise of the test: if OS key storage were active, the values would not go
        // to store.enc and the file checks below would prove nothing.
        assertFalse(DesktopStore.osKeyStorageActive)
        store.deviceToken = "tok-1"
        store.displayName = "Ada"
        store.setPref("push_since", "42")
        // A second instance has to read from disk, so this checks persistence and not an in-memory
        // copy.
        val again = DesktopStore(dir)
        assertEquals("tok-1", again.deviceToken)
        assertEquals("Ada", again.displayName)
        assertEquals("42", again.pref("push_since"))
        // Searches the file's text for the token, so it only shows that the value is not stored
        // readably.
        assertFalse(dir.resolve("store.enc").readText().contains("tok-1"))
        again.clearAll()
        // New instances again, so clearAll must have reached the file as well as memory.
        assertNull(DesktopStore(dir).deviceToken)
        assertNull(DesktopStore(dir).pref("push_since"))
    }

    @Test
    fun pinIsSetCheckedAndCleared() {
        val store = DesktopStore(dir)
        assertFalse(store.hasPin())
        // Before any PIN exists, checkPin returns false, so an unset PIN does not unlock.
        assertFalse(store.checkPin("1234"))
        store.setPin("1234")
        assertTrue(store.hasPin())
        assertTrue(store.checkPin("1234"))
        assertFalse(store.checkPin("4321"))
        store.clearPin()
        assertFalse(store.hasPin())
        assertFalse(store.checkPin("1234"))
    }

    @Test
    fun pinHashIsStretchedAndAnOlderSingleShaHashStillUnlocks() {
        val store = DesktopStore(dir)
        // A raw view of the same directory, used to read and overwrite the pin_salt and pin_hash
        // entries directly.
        val file = EncryptedFileBackend(dir, useDpapi = false)
        // The older scheme: one SHA-256 over the salt followed by the PIN bytes.
        fun sha(salt: ByteArray, pin: String) =
            MessageDigest.getInstance("SHA-256").apply { update(salt) }.digest(pin.toByteArray())
        store.setPin("1234")
        val salt = Base64.getDecoder().decode(file.get("pin_salt"))
        // endsWith means the stored value is not the single-SHA digest, even with some prefix in
        // front of it.
        assertFalse(file.get("pin_hash")!!.endsWith(Base64.getEncoder().encodeToString(sha(salt, "1234"))))
        // Plants an older-format hash for a different PIN, so 2580 can only match through the
        // legacy path and 1234 stops matching.
        file.put("pin_hash", Base64.getEncoder().encodeToString(sha(salt, "2580")))
        assertFalse(store.checkPin("1234"))
        assertTrue(store.checkPin("2580"))
        // A successful legacy unlock rewrites the entry out of the single-SHA form, and the next
        // line checks that the rewritten hash still accepts 2580.
        assertFalse(file.get("pin_hash")!!.endsWith(Base64.getEncoder().encodeToString(sha(salt, "2580"))))
        assertTrue(store.checkPin("2580"))
    }

    @Test
    fun concurrentWritesOfDifferentKeysAreAllKept() {
        val store = DesktopStore(dir)
        (1..4).map { t -> thread { repeat(20) { store.setPref("k$t-$it", "v") } } }.forEach { it.join() }
        for (t in 1..4) for (i in 0 until 20) assertEquals("v", store.pref("k$t-$i"), "k$t-$i")
    }

    @Test
    fun deviceTokenIsDroppedOnceTheSessionExpiryHasPassed() {
        val store = DesktopStore(dir)
        store.deviceToken = "tok"
        store.sessionExpiresAt = System.currentTimeMillis() + 60_000
        assertTrue(store.isSignedIn)
        // An expiry 1 ms in the past is enough to count as expired.
        store.sessionExpiresAt = System.currentTimeMillis() - 1
        assertNull(store.deviceToken)
        assertFalse(store.isSignedIn)
        assertNull(store.sessionExpiresAt)
    }
}
