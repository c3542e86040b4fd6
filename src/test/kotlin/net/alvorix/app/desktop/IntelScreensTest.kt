/*
 * Renders DesktopApp over a StandInSession and checks the Live intel map layers, the Analytics
 * figures, the About version and the update banner shown at start. Map markers are found by
 * content description, and other content by text. Each wait allows up to 10 seconds.
 */
package net.alvorix.app.desktop

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test

class IntelScreensTest {
    @get:Rule
    val rule = createComposeRule()

    private fun shown(text: String, substring: Boolean = false) =
        rule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

    /**
     * Markers carry their title in the content description, so a substring match finds them.
     */
    private fun onMap(title: String) =
        rule.onAllNodesWithContentDescription(title, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun open(s: StandInSession, screen: String) {
        rule.setContent { DesktopApp(s.session) }
        rule.onAllNodesWithText(screen).onFirst().performClick()
    }

    @Test
    fun theMapShowsTheChosenLayersMarkers() {
        StandInSession("standin-owner-token").use { s ->
            open(s, "Live intel")
            // The default layer shows a threat marker labelled by this address.
            rule.waitUntil(10_000) { onMap("203.0.113.24") }
            rule.onNodeWithText("Flights").performClick()
            rule.waitUntil(10_000) { onMap("SWA1432") }
            // Switching to Flights removes the previous layer's markers.
            check(!onMap("203.0.113.24")) { "the threat markers stay on the flights layer" }
            rule.onNodeWithText("Geopolitics").performClick()
            rule.waitUntil(10_000) { onMap("Taiwan") }
        }
    }

    @Test
    fun analyticsShowsTheFigures() {
        StandInSession("standin-owner-token").use { s ->
            open(s, "Analytics")
            // The later figures come from the same load, so they are asserted without waiting once
            // this one appears.
            rule.waitUntil(10_000) { shown("1,284") }
            rule.onNodeWithText("47.5%").assertExists()
            rule.onNodeWithText("/services").assertExists()
            rule.onNodeWithText("(direct)").assertExists()
        }
    }

    @Test
    fun aboutShowsTheVersion() {
        StandInSession("standin-owner-token").use { s ->
            open(s, "About")
            rule.waitUntil(10_000) { shown("Command Desktop, version 1.1.0") }
        }
    }

    @Test
    fun theUpdateBannerShowsAtStartUntilNotNow() {
        // No navigation is done: the banner for 1.2.0 appears at start, against the installed
        // 1.1.0.
        StandInSession("standin-owner-token").use { s ->
            rule.setContent { DesktopApp(s.session) }
            rule.waitUntil(10_000) { shown("Command Desktop 1.2.0 is available", substring = true) }
            rule.onNodeWithText("Not now").performClick()
            // Not now must hide the banner, so the wait ends only when the button is gone.
            rule.waitUntil(10_000) { !shown("Not now") }
        }
    }
}
