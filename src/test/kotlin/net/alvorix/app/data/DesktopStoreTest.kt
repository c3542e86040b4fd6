package net.alvorix.app.data

import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.Test

/** Runs with no Secret Service reachable (see the pom), so the store falls back to the encrypted file. */
class DesktopStoreTest {
    private val dir = Files.createTempDirectory("store").toFile()

    @Test
    fun fallsBackToTheEncryptedFileAndANewStoreReadsItsValues() {
        val store = DesktopStore(dir)
        assertFalse(DesktopStore.osKeyStorageActive)
        store.deviceToken = "tok-1"
        store.displayName = "Ada"
        store.setPref("push_since", "42")
        val again = DesktopStore(dir)
        assertEquals("tok-1", again.deviceToken)
        assertEquals("Ada", again.displayName)
        assertEquals("42", again.pref("push_since"))
        assertFalse(dir.resolve("store.enc").readText().contains("tok-1"))
        again.clearAll()
        assertNull(DesktopStore(dir).deviceToken)
        assertNull(DesktopStore(dir).pref("push_since"))
    }

    @Test
    fun pinIsSetCheckedAndCleared() {
        val store = DesktopStore(dir)
        assertFalse(store.hasPin())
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
    fun deviceTokenIsDroppedOnceTheSessionExpiryHasPassed() {
        val store = DesktopStore(dir)
        store.deviceToken = "tok"
        store.sessionExpiresAt = System.currentTimeMillis() + 60_000
        assertTrue(store.isSignedIn)
        store.sessionExpiresAt = System.currentTimeMillis() - 1
        assertNull(store.deviceToken)
        assertFalse(store.isSignedIn)
        assertNull(store.sessionExpiresAt)
    }
}
