/*
 * Renders DesktopApp over a StandInSession with an owner token and drives it by visible text:
 * searching the client list, changing a client's tier and adding a note to a ticket. Data arrives
 * asynchronously, so each step waits up to 10 seconds for the expected text before going on. use
 * wraps each test around the session.
 */
package net.alvorix.app.desktop

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Rule
import org.junit.Test

class ClientScreensTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Returns false instead of failing when nothing matches, so it works inside waitUntil and for
     * checks that something is absent.
     */
    private fun shown(text: String, substring: Boolean = false) =
        rule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun searchNarrowsTheClientList() {
        StandInSession("standin-owner-token").use { s ->
            rule.setContent { DesktopApp(s.session) }
            // onFirst picks one of possibly several nodes labelled Clients.
            rule.onAllNodesWithText("Clients").onFirst().performClick()
            rule.waitUntil(10_000) { shown("Bluebird Bakery LLC") }
            rule.onNodeWithText("Search clients").performTextInput("cedar")
            rule.onNodeWithText("Search").performClick()
            // The known client vanishing shows that the filtered result has replaced the full
            // list.
            rule.waitUntil(10_000) { !shown("Bluebird Bakery LLC") }
            rule.onNodeWithText("Cedar Point Dental PC").assertExists()

            // Replacement rather than input, so the new query does not append to "cedar".
            rule.onNodeWithText("Search clients").performTextReplacement("no such client")
            rule.onNodeWithText("Search").performClick()
            rule.waitUntil(10_000) { !shown("Cedar Point Dental PC") }
            // Each card has an Open button, so no Open text means no cards are shown.
            check(!shown("Open")) { "a search with no match still shows a card" }
        }
    }

    @Test
    fun changingAClientsTierShowsTheNewTierAfterAReload() {
        StandInSession("standin-owner-token").use { s ->
            rule.setContent { DesktopApp(s.session) }
            rule.onAllNodesWithText("Clients").onFirst().performClick()
            rule.waitUntil(10_000) { shown("Bluebird Bakery LLC") }
            rule.onAllNodesWithText("Open").onFirst().performClick()
            // substring, because the tier is part of a longer line of text.
            rule.waitUntil(10_000) { shown("Current tier: standard", substring = true) }
            rule.onNodeWithText("Friends").performClick()
            rule.waitUntil(10_000) { shown("Tier set to friends.") }

            // Going back and reopening the client reloads it, so seeing friends here shows the
            // change was saved and not only displayed.
            rule.onNodeWithText("← Back to clients").performClick()
            rule.waitUntil(10_000) { shown("Bluebird Bakery LLC") }
            rule.onAllNodesWithText("Open").onFirst().performClick()
            rule.waitUntil(10_000) { shown("Current tier: friends", substring = true) }
        }
    }

    @Test
    fun addingANoteToATicketShowsTheNote() {
        StandInSession("standin-owner-token").use { s ->
            rule.setContent { DesktopApp(s.session) }
            rule.onAllNodesWithText("Tickets").onFirst().performClick()
            rule.waitUntil(10_000) { shown("#102 Nightly backup report missing") }
            rule.onNodeWithText("#102 Nightly backup report missing").performClick()
            // The ticket detail has loaded once Opened appears.
            rule.waitUntil(10_000) { shown("Opened") }
            rule.onNodeWithText("Note").performTextInput("Backup job re-enabled")
            rule.onNodeWithText("Add note").performClick()
            rule.waitUntil(10_000) { shown("Note added.") }
            // substring, because the note is shown inside longer text.
            rule.onNodeWithText("Backup job re-enabled", substring = true).assertExists()
        }
    }
}
