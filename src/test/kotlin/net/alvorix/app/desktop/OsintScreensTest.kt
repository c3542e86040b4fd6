/*
 * Drives the OSINT and CToS screens over a StandInSession. One group of tests works through the
 * UI: type detection, the rule that Search needs a value and a purpose, and creating, opening and
 * deleting a case. Another test calls detectOsintType and runOsintSearch directly with plain state
 * objects and a wrapping HttpTransport. The wrapper edits the input while detection is on the wire
 * and records every request body. That test checks that detection and search report and send the
 * value they started with, not the edited one.
 */
package net.alvorix.app.desktop

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import net.alvorix.app.data.api.HttpRequest
import net.alvorix.app.data.api.HttpResponse
import net.alvorix.app.data.api.HttpTransport
import net.alvorix.app.data.api.OkHttpTransport
import org.junit.Rule
import org.junit.Test

class OsintScreensTest {
    @get:Rule val rule = createComposeRule()

    /**
     * The exact label of the value field, used to find it.
     */
    private val valueField = "Phone number, email, name, or username"

    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun open(s: StandInSession, rail: String) {
        rule.setContent { DesktopApp(s.session) }
        // onNodeWithText needs exactly one match, so the rail label must be unique here.
        rule.onNodeWithText(rail).performClick()
    }

    @Test
    fun detectGivesTheTypeOfAnEmailAndADomain() {
        StandInSession("standin-owner-token").use { s ->
            open(s, "OSINT")
            rule.onNodeWithText(valueField).performTextInput("dana@bluebird.test")
            rule.onNodeWithText("Detect type").performClick()
            waitFor("Detected type: email")
            rule.onNodeWithText(valueField).performTextClearance()
            rule.onNodeWithText(valueField).performTextInput("bluebird.test")
            rule.onNodeWithText("Detect type").performClick()
            waitFor("Detected type: domain")
        }
    }

    @Test
    fun detectAndSearchKeepToTheInputTheyStartedWithWhenItIsEditedMeanwhile() {
        StandInSession("standin-owner-token").use { s ->
            val value = mutableStateOf("dana@bluebird.test")
            val bodies = mutableListOf<String>()
            // Requests are forwarded to a real transport on the session's server, so replies come
            // from the same server the UI tests use.
            val real = OkHttpTransport(s.server.baseUrl)
            // The field is edited while osint/detect is on the wire.
            val session = Session(s.store, object : HttpTransport {
                override suspend fun execute(request: HttpRequest): HttpResponse {
                    // Changes the input to a domain while the detect request is in flight, as if
                    // the user had typed meanwhile.
                    if ("osint/detect" in request.path) value.value = "bluebird.test"
                    request.body?.let { bodies += it }
                    return real.execute(request)
                }
                override suspend fun download(request: HttpRequest, sink: (ByteArray) -> Unit) = real.download(request, sink)
            })
            val type = mutableStateOf<String?>(null)
            val detectedFor = mutableStateOf<String?>(null)
            val result = mutableStateOf<JsonObject?>(null)
            val note = mutableStateOf<String?>(null)
            // detectOsintType writes its outcome into the state objects passed to it.
            runBlocking { detectOsintType(session, value, type, detectedFor, result, note) }
            // Despite the mid-flight edit, the type is email and detectedFor records the email the
            // detection started with.
            assertEquals("email" to "dana@bluebird.test", type.value to detectedFor.value)
            value.value = "dana@bluebird.test"
            // The input is reset and detectedFor is cleared before the search. If the search
            // detects again, the wrapper flips the input once more.
            detectedFor.value = null
            runBlocking { runOsintSearch(type, detectedFor, value, session, mutableStateOf("Safety call"), result, note) }
            // The last recorded body comes from the search and must still carry the email type and
            // value. The second argument shows the body when the check fails.
            assertTrue("""{"type":"email","value":"dana@bluebird.test",""" in bodies.last(), bodies.last())
        }
    }

    @Test
    fun searchNeedsAPurposeThenIsQueuedAndShown() {
        StandInSession("standin-owner-token").use { s ->
            open(s, "OSINT")
            // Detect type stays disabled until the field has a value.
            rule.onNodeWithText("Detect type").assertIsNotEnabled()
            rule.onNodeWithText(valueField).performTextInput("dana@bluebird.test")
            rule.onNodeWithText("Detect type").assertIsEnabled()
            // Search stays disabled until a purpose is also entered.
            rule.onNodeWithText("Search").assertIsNotEnabled()
            rule.onNodeWithText("Purpose of the search (e.g. safety-call preparation)").performTextInput("Safety call")
            rule.onNodeWithText("Search").assertIsEnabled().performClick()
            waitFor("Search queued.")
            // The queued search shows its status.
            rule.onNodeWithText("queued").assertExists()
        }
    }

    @Test
    fun createdCaseAppearsOpensAndIsGoneAfterDelete() {
        StandInSession("standin-owner-token").use { s ->
            open(s, "CToS")
            // The workspace is a lazy list: a row off screen exists only once scrolled to.
            fun listHas(text: String) =
                runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text)) }.isSuccess
            rule.waitUntil(10_000) { listHas("Phishing domain impersonating Bluebird") }
            // Called only to scroll the new-case field into view before typing; the result is
            // ignored.
            listHas("New case title")
            rule.onNodeWithText("New case title").performTextInput("Courier scam")
            rule.onNodeWithText("Create case").performClick()
            rule.waitUntil(10_000) { listHas("Case created.") }
            rule.waitUntil(10_000) { listHas("Courier scam") }
            // Picks the Open button beside the new case's title, out of the several Open buttons
            // in the list.
            rule.onNode(hasText("Open") and hasAnySibling(hasText("Courier scam"))).performClick()
            rule.waitUntil(10_000) { listHas("Delete") }
            rule.onNodeWithText("Delete").performClick()
            rule.waitUntil(10_000) { listHas("Case deleted.") }
            rule.waitUntil(10_000) { !listHas("Courier scam") }
            // Deleting the new case leaves the existing case in place.
            check(listHas("Phishing domain impersonating Bluebird")) { "the other cases went too" }
        }
    }
}
