/*
 * Checks the main screens and the briefing audio of DesktopApp. The first test wraps the real
 * OkHttpTransport in Switchable so every screen load fails, checks that each screen offers Retry,
 * then lets requests through and checks that screen's data. The audio tests play the briefing
 * through Mp3Player and judge it by elapsed time or by live thread stacks. The last test checks
 * that a staff token gets the owner-only message.
 */
package net.alvorix.app.desktop

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import java.io.File
import java.io.IOException
import net.alvorix.app.data.api.HttpRequest
import net.alvorix.app.data.api.HttpResponse
import net.alvorix.app.data.api.HttpTransport
import net.alvorix.app.data.api.OkHttpTransport
import org.junit.Rule
import org.junit.Test

class TodayScreensTest {
    @get:Rule
    val rule = createComposeRule()

    private fun shown(text: String, substring: Boolean = false) =
        rule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

    /** The stand-in behind a switch: while [down], every request but /me fails as a dead server would. */
    private class Switchable(private val real: HttpTransport) : HttpTransport {
        // Written on the test thread and read on whichever thread runs the request, hence
        // @Volatile.
        @Volatile var down = false
        private fun check(request: HttpRequest) {
            // Sparing /me keeps the app's identity call working, so only the screen loads fail.
            if (down && !request.path.endsWith("/me")) throw IOException("Connection refused")
        }
        // check throws before the real transport is reached; `let` only sequences its Unit result
        // into the call.
        override suspend fun execute(request: HttpRequest): HttpResponse = check(request).let { real.execute(request) }
        override suspend fun download(request: HttpRequest, sink: (ByteArray) -> Unit) =
            check(request).let { real.download(request, sink) }
    }

    @Test
    fun eachScreenRetriesAFailedLoadThenShowsTheStandInsData() {
        StandInSession("standin-owner-token").use { s ->
            val transport = Switchable(OkHttpTransport(s.server.baseUrl))
            val session = Session(s.store, transport)
            // Down before setContent, so the first screen's initial load also fails.
            transport.down = true
            rule.setContent { DesktopApp(session) }
            val screens = listOf(
                "Today" to listOf("Today for Alex", "1700.50 USD", "Bluebird Bakery LLC", "#102 Nightly backup report missing", "Jordan — login.new_device"),
                "Dashboard" to listOf("NEEDS ATTENTION", "overdue_cases: 1", "Pipeline value", "Drafts"),
                "Money" to listOf("INV-1003", "1250.50 USD", "Sent"),
                "Booking" to listOf("Dana Price", "On-site network check", "PREP", "inactive", "Monday"),
            )
            for ((screen, texts) in screens) {
                // Reset to down on each pass so the newly opened screen's first load fails and
                // Retry appears.
                transport.down = true
                // More than one node can carry the screen name; the first in tree order is
                // clicked.
                rule.onAllNodesWithText(screen).onFirst().performClick()
                rule.waitUntil(10_000) { shown("Retry") }
                transport.down = false
                rule.onNodeWithText("Retry").performClick()
                rule.waitUntil(10_000) { shown(texts[0], substring = true) }
                // performScrollToNode fails when no node matches, so this loop doubles as a check
                // that every expected text is present. onNode needs exactly one scrollable node on
                // screen.
                for (t in texts) rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(t, substring = true))
                check(!shown("Retry")) { "$screen still shows its load error" }
            }
        }
    }

    @Test
    fun listenPlaysTheBriefingAudioToTheEndAndStopEndsIt() {
        StandInSession("standin-owner-token").use { s ->
            rule.setContent { DesktopApp(s.session) }
            rule.waitUntil(10_000) { shown("Listen") }
            val start = System.nanoTime()
            rule.onNodeWithText("Listen").performClick()
            // Waits for either outcome, so a machine without a sound line fails with a clear
            // message rather than a timeout.
            rule.waitUntil(60_000) { shown("Finished.") || shown("Playback failed", substring = true) }
            check(shown("Finished.")) { "the audio did not play on this machine's sound line" }
            // The stand-in's clip lasts about nine seconds.
            val seconds = (System.nanoTime() - start) / 1e9
            // Finishing in under six seconds means playback ended without playing the clip
            // through.
            check(seconds > 6) { "finished after $seconds s, before the clip could have played" }

            // Plays again to reach the Stop state; after Stop the button must be gone.
            rule.onNodeWithText("Listen").performClick()
            rule.waitUntil(10_000) { shown("Stop") }
            rule.onNodeWithText("Stop").performClick()
            rule.waitUntil(5_000) { shown("Stopped.") }
            check(!shown("Stop")) { "Stop still shows after stopping" }
        }
    }

    @Test
    fun aClipStoppedBeforeItsPlayerIsMadeNeverPlays() {
        // The path is relative to the working directory, so the test needs the project folder as
        // its current directory.
        Mp3Player.play(File("stubs/wys-briefing.mp3").readBytes()) {}
        Mp3Player.stop()
        // Stop is called right after play, before the player can exist; after two seconds no
        // thread may be inside the player's play method.
        Thread.sleep(2_000)
        val playing = Thread.getAllStackTraces().values.any { trace ->
            trace.any { it.className == "javazoom.jl.player.Player" && it.methodName == "play" }
        }
        check(!playing) { "the stopped clip plays on" }
    }

    @Test
    fun anAccountTheServerRefusesSeesTheOwnerOnlyText() {
        StandInSession("standin-staff-token").use { s ->
            rule.setContent { DesktopApp(s.session) }
            rule.waitUntil(10_000) { shown("Listen") }
            rule.onNodeWithText("Listen").performClick()
            rule.waitUntil(10_000) { shown("Listen is owner-only", substring = true) }
        }
    }
}
