/*
 * Checks the Secret Service branch of DesktopStore. With the keyring reachable, the store picks
 * it, a new instance reads the value back, SecretServiceBackend sees the same entry directly, no
 * file is written to the directory, and clearAll removes the keyring entry.
 */
package net.alvorix.app.data

import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.Test

/** Runs inside the D-Bus session with an unlocked gnome-keyring that the test command starts. */
class SecretServiceKeyringTest {
    @Test
    fun storePicksTheSecretServiceAndAValueRoundTrips() {
        val dir = Files.createTempDirectory("keyring").toFile()
        val store = DesktopStore(dir)
        assertTrue(DesktopStore.osKeyStorageActive)
        store.displayName = "Grace"
        assertEquals("Grace", DesktopStore(dir).displayName)
        assertEquals("Grace", SecretServiceBackend.get("display_name"))
        // isNullOrEmpty accepts both a null and an empty listing: no fallback file was created.
        assertTrue(dir.listFiles().isNullOrEmpty())
        store.clearAll()
        assertNull(SecretServiceBackend.get("display_name"))
    }
}
