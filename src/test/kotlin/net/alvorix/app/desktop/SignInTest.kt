/*
 * Drives DesktopApp through a Compose test rule against a fresh StandInSession per test, covering
 * passphrase and TOTP sign-in, the PIN gate, sign-out, a refused token and push polling. Each test
 * types into nodes and clicks nodes found by their exact visible labels. It waits with `shows` for
 * a label to appear, then checks the DesktopStore and Session the UI wrote to. Passing a token to
 * StandInSession seeds the store, so the app starts signed in and skips the form. Renaming a label
 * in the UI breaks these lookups.
 */
package net.alvorix.app.desktop

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.pressKey
import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import net.alvorix.app.data.DesktopStore
import net.alvorix.app.data.api.OkHttpTransport
import net.alvorix.app.data.api.SignedOutException
import net.alvorix.app.data.api.pushPoll
import net.alvorix.app.ui.PayloadLogic
import net.alvorix.stubs.Totp
import org.junit.Rule
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class SignInTest {
    @get:Rule val rule = createComposeRule()

    /**
     * Polls the semantics tree for up to ten seconds until at least one node carries the text.
     * waitUntil throws on timeout, so a label that never appears fails the test. `substring` lets
     * part of a label match.
     */
    private fun shows(text: String, substring: Boolean = false) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Both fields must hold text before clicking, because the button stays disabled while either
     * is blank.
     */
    private fun signIn(name: String, pass: String) {
        rule.onNodeWithText("Username or email").performTextInput(name)
        rule.onNodeWithText("Password or API key").performTextInput(pass)
        rule.onNodeWithText("Sign in").performClick()
    }

    /**
     * Enter in the password field submits like the button. The last check builds a second Session
     * over the same store with a new transport, so it passes only if the token was written to the
     * store and not just kept in memory.
     */
    @Test
    fun signInWithEnterKeepsTheTokenAndTheNextStartSkipsSignIn(): Unit = StandInSession().use { s ->
        rule.setContent { DesktopApp(s.session) }
        rule.onNodeWithText("Username or email").performTextInput("alex")
        rule.onNodeWithText("Password or API key").performTextInput("harbor-lantern-owner")
        rule.onNodeWithText("Password or API key").performKeyInput { pressKey(Key.Enter) }
        shows("Settings")
        assertEquals("Alex", s.session.me?.user?.displayName)
        assertEquals("Alex", s.store.displayName)
        assertNotNull(s.store.sessionExpiresAt)
        assertTrue(Session(s.store, OkHttpTransport(s.server.baseUrl)).signedIn)
    }

    /**
     * This account needs a second factor. Clicking Sign in again after Back, without retyping,
     * reopens the TOTP step, so the form keeps the typed name and passphrase.
     */
    @Test
    fun totpStepOpensGoesBackAndVerifies(): Unit = StandInSession().use { s ->
        rule.setContent { DesktopApp(s.session) }
        signIn("Jordan", "copper-falcon-admin")
        shows("TOTP code")
        rule.onNodeWithText("Back").performClick()
        shows("Sign in")
        rule.onNodeWithText("Sign in").performClick()
        shows("TOTP code")
        // The counter is Unix milliseconds divided by 30 000, the usual 30-second TOTP step, so
        // the code matches only while the test and server clocks agree.
        val code = Totp.code("DC7LPZVZIG6XYVCAAB6R5ZJU2CCJNJ3A", System.currentTimeMillis() / 30_000)
        rule.onNodeWithText("TOTP code").performTextInput(code)
        rule.onNodeWithText("Verify").performClick()
        shows("Settings")
        assertEquals("Jordan", s.session.me?.user?.displayName)
    }

    @Test
    fun wrongPassphraseShowsTheMessageAndBlankFieldsDisableSignIn(): Unit = StandInSession().use { s ->
        rule.setContent { DesktopApp(s.session) }
        rule.onNodeWithText("Username or email").performTextInput("Alex")
        // With only the name typed, Sign in is disabled; adding any password enables it.
        rule.onNodeWithText("Sign in").assertIsNotEnabled()
        rule.onNodeWithText("Password or API key").performTextInput("wrong")
        rule.onNodeWithText("Sign in").assertIsEnabled().performClick()
        shows("That name and passphrase do not match.")
        // A rejected passphrase must leave no device token behind.
        assertNull(s.store.deviceToken)
    }

    @Test
    fun pinGateRefusesAWrongPinAndUnlocksWithTheRightOne(): Unit = StandInSession("standin-owner-token").use { s ->
        s.store.setPin("2468")
        rule.setContent { DesktopApp(s.session) }
        rule.onNodeWithText("PIN").performTextInput("1111")
        rule.onNodeWithText("Unlock").performClick()
        shows("Wrong PIN.")
        rule.onNodeWithText("PIN").performTextInput("2468")
        rule.onNodeWithText("Unlock").performClick()
        shows("Settings")
    }

    /**
     * Signing out from the rail clears the local token. The check then seeds a fresh store with
     * the old token to show that the server no longer accepts it.
     */
    @Test
    fun railSignOutLogsOutAndReturnsToSignIn(): Unit = StandInSession("standin-owner-token").use { s ->
        rule.setContent { DesktopApp(s.session) }
        shows("Sign out")
        rule.onNodeWithText("Sign out").performClick()
        shows("Username or email")
        assertNull(s.store.deviceToken)
        // The server revoked the token on logout.
        val store = DesktopStore(Files.createTempDirectory("store").toFile()).also { it.deviceToken = "standin-owner-token" }
        assertFailsWith<SignedOutException> { runBlocking { Session(store, OkHttpTransport(s.server.baseUrl)).api.me() } }
    }

    @Test
    fun settingsSetsAndRemovesThePinAndSignsOut(): Unit = StandInSession("standin-owner-token").use { s ->
        rule.setContent { DesktopApp(s.session) }
        rule.onNodeWithText("Settings").performClick()
        shows("DESKTOP PIN LOCK")
        rule.onNodeWithText("OS key storage is NOT available", substring = true).assertExists()
        // performTextInput appends, so "123" then "4" gives "1234": three digits keep Set PIN
        // disabled, four enable it.
        rule.onNodeWithText("PIN").performTextInput("123")
        rule.onNodeWithText("Set PIN").assertIsNotEnabled()
        rule.onNodeWithText("PIN").performTextInput("4")
        rule.onNodeWithText("Set PIN").performClick()
        shows("PIN set.")
        assertTrue(s.store.checkPin("1234"))
        rule.onNodeWithText("Remove PIN").performClick()
        shows("PIN removed.")
        assertFalse(s.store.hasPin())
        // Sign out appears twice, once in the rail and once in settings; index 1 takes the second
        // in tree order, scrolled into view first.
        rule.onAllNodesWithText("Sign out")[1].performScrollTo().performClick()
        shows("Username or email")
        assertNull(s.store.deviceToken)
    }

    /**
     * signedIn is true before any request, so it follows the stored token. It turns false only
     * once the app's first call is refused, which also brings back the sign-in form.
     */
    @Test
    fun aRefusedTokenSignsOut(): Unit = StandInSession("standin-revoked-token").use { s ->
        assertTrue(s.session.signedIn)
        rule.setContent { DesktopApp(s.session) }
        shows("Username or email")
        assertFalse(s.session.signedIn)
    }

    @Test
    fun pollShowsPushesAsANoticeAndAcknowledgesThem(): Unit = StandInSession("standin-owner-token").use { s ->
        rule.setContent { DesktopApp(s.session) }
        shows("Invoice overdue", substring = true)
        // Exactly one poll must have run by the time the notice shows.
        assertEquals(1, s.session.pollEvents)
        // The stand-in lists the newest push first, so push_since must be the highest id, not the last.
        rule.waitUntil(10_000) { s.store.pref("push_since") == "2" }
        // Acknowledged pushes are not served again, even from the start.
        assertTrue(PayloadLogic.arr(runBlocking { s.session.api.pushPoll(0) }, "pushes").isEmpty())
        // waitForIdle lets the click's state change settle before notice is read.
        rule.onNodeWithText("Dismiss").performClick()
        rule.waitForIdle()
        assertNull(s.session.notice)
    }
}
