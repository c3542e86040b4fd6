/*
 * Serves a version feed from a MockWebServer and points DesktopUpdateCheck at it through the
 * alvorix.updateFeedUrl system property. Each test then checks the result of fetch for the
 * installed version 1.1.0: Available, Current, NoSignal or Failed, depending on the feed entry and
 * the HTTP status.
 */
package net.alvorix.app.data

import kotlin.test.assertEquals
import kotlin.test.assertIs
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import net.alvorix.app.util.VersionCompare
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test

class DesktopUpdateCheckTest {
    companion object {
        /**
         * One server serves the whole class. Each feed call enqueues one response, which the next
         * fetch consumes.
         */
        private val server = MockWebServer()

        @BeforeClass @JvmStatic fun start() {
            server.start()
            // Set before any test runs, so fetch goes to this server.
            System.setProperty("alvorix.updateFeedUrl", server.url("/versions.json").toString())
        }

        @AfterClass @JvmStatic fun stop() {
            // Cleared so the property does not point later tests in the same JVM at a stopped
            // server.
            System.clearProperty("alvorix.updateFeedUrl")
            server.shutdown()
        }
    }

    private fun feed(body: String, status: Int = 200): DesktopUpdateCheck.Result {
        server.enqueue(MockResponse().setResponseCode(status).setBody(body))
        return DesktopUpdateCheck.fetch("1.1.0")
    }

    /**
     * The entry has no link of its own, so an Available result carries productsPage.
     */
    private fun entry(version: String) =
        """{"productsPage":"https://p.example","apps":{"command-desktop":{"versionName":"$version","notes":"n"}}}"""

    @Test
    fun newerFeedVersionIsAvailableWithTheProductPageAsFallbackLink() {
        // By numeric parts, 1.10 gives [1, 10] and 1.1.0 gives [1, 1, 0]; 10 > 1 in the second
        // part makes the feed newer.
        val result = feed(entry("1.10"))
        assertEquals(DesktopUpdateCheck.Result.Available("1.10", "n", "https://p.example"), result)
    }

    @Test
    fun sameOrOlderVersionIsCurrent() {
        // 1.1 ([1, 1]) counts as equal to 1.1.0 ([1, 1, 0]), so a missing part compares as 0.
        assertEquals(DesktopUpdateCheck.Result.Current, feed(entry("1.1")))
        assertEquals(DesktopUpdateCheck.Result.Current, feed(entry("1.0.9")))
    }

    @Test
    fun missingOrBlankEntryGivesNoSignalAndAnHttpErrorFails() {
        // A missing entry, a blank version and a body that is not JSON all give NoSignal. Only the
        // HTTP 503 gives Failed.
        assertEquals(DesktopUpdateCheck.Result.NoSignal, feed("""{"apps":{}}"""))
        assertEquals(DesktopUpdateCheck.Result.NoSignal, feed(entry(" ")))
        assertEquals(DesktopUpdateCheck.Result.NoSignal, feed("not json"))
        assertIs<DesktopUpdateCheck.Result.Failed>(feed("", status = 503))
    }

    @Test
    fun versionPartsCountMissingOrNonNumericPartsAsZero() {
        // The part "x" has no leading digits, so it counts as 0.
        assertEquals(listOf(1, 2, 0), VersionCompare.parts("v1.2.x"))
        assertEquals(listOf(2, 10, 3), VersionCompare.parts("2.10.3-beta"))
    }
}
