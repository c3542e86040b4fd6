/*
 * Defines Wire and json, which ApiEndpointFilesTest also uses, and tests the core of SentinelApi.
 * The tests cover login and TOTP, sign-out on 401, optional auth headers, error messages, sharing
 * of identical in-flight GETs, paging, byte upload and download, and request-building rules for
 * SentinelApi's own endpoints. Wire starts a MockWebServer whose dispatcher answers every request
 * through reply. It builds a SentinelApi on the server's root URL, hands recorded requests back in
 * order through next, and shuts the server down after use.
 */
package net.alvorix.app.data.api

import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import net.alvorix.app.config.ApiConfig
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/** A MockWebServer answering through [reply] (default `{}`), and a SentinelApi over OkHttpTransport pointed at it. */
internal class Wire(
    id: String = "",
    secret: String = "",
    reply: (RecordedRequest) -> MockResponse = { MockResponse().setBody("{}") },
) {
    val server = MockWebServer().apply {
        // A dispatcher in place of the response queue lets reply choose each answer from the
        // request itself: its path, method or headers.
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = reply(request)
        }
        start()
    }
    // ApiConfig and OkHttpTransport share the same base URL. Empty id and secret mean no access
    // headers, as the second case in signedOutOn401AndHeadersOnlyWhenConfigured checks.
    val api = server.url("/").toString().let { SentinelApi(ApiConfig(it, id, secret), OkHttpTransport(it)) }

    fun next(): RecordedRequest = server.takeRequest(5, TimeUnit.SECONDS)!!
    // runBlocking lets suspend API calls run from plain JUnit methods, and finally shuts the
    // server down even when an assertion fails.
    fun <T> use(block: suspend Wire.() -> T): T = try { runBlocking { block() } } finally { server.shutdown() }
}

internal fun json(status: Int, body: String) = MockResponse().setResponseCode(status).setBody(body)

/**
 * The user id 9 reappears as assignedUserId in patchTicketAssignToMeResolvesTheSignedInUser.
 */
private const val USER = """{"id":9,"displayName":"Ana","role":"owner"}"""

class SentinelApiTest {

    @Test
    fun loginKeepsTokenHandlesTotpAndReportsFailures() {
        // One reply per request, in order: success, TOTP challenge, TOTP completion, a 401 with a
        // message, and a 429 whose body is not JSON.
        val replies = ArrayDeque(listOf(
            json(200, """{"ok":true,"deviceToken":"tok1","user":$USER}"""),
            json(401, """{"totpRequired":true,"challenge":"ch"}"""),
            json(200, """{"ok":true,"deviceToken":"tok2","user":$USER}"""),
            json(401, """{"message":"Wrong passphrase"}"""),
            json(429, "<html>"),
        ))
        Wire { replies.removeFirst() }.use {
            assertEquals(LoginResult.Success("tok1", "Ana", "owner"), api.login("ana", "pw", "pc"))
            assertEquals("tok1", api.deviceToken)
            // The first login is sent without a bearer header.
            assertNull(next().getHeader("Authorization"))

            // A 401 with totpRequired is not a failure. Its challenge goes to completeTotp, whose
            // success replaces the token.
            assertEquals(LoginResult.TotpRequired("ch"), api.login("ana", "pw", "pc"))
            assertEquals(LoginResult.Success("tok2", "Ana", "owner"), api.completeTotp("ch", "123456", "pc"))
            assertEquals("tok2", api.deviceToken)

            assertEquals(LoginResult.Failed("Wrong passphrase"), api.login("ana", "bad", "pc"))
            // The non-JSON 429 body gives the generic plainError(429, "") text.
            assertEquals(LoginResult.Failed(SentinelApi.plainError(429, "")), api.login("ana", "bad", "pc"))
        }
    }

    @Test
    fun signedOutOn401AndHeadersOnlyWhenConfigured() {
        // A 401 on an authenticated call both throws SignedOutException and invokes onSignedOut.
        Wire { json(401, "{}") }.use {
            var signedOut = false
            api.onSignedOut = { signedOut = true }
            api.deviceToken = "t"
            assertFailsWith<SignedOutException> { api.me() }
            assertTrue(signedOut)
        }
        Wire { json(200, "{}") }.use {
            api.getJson("/a")
            // With no token and an empty id and secret, neither header is sent.
            next().let { assertNull(it.getHeader("Authorization")); assertNull(it.getHeader("CF-Access-Client-Id")) }
        }
        Wire("cid", "sec") { json(200, "{}") }.use {
            api.deviceToken = "t"
            api.getJson("/a")
            val r = next()
            assertEquals("Bearer t", r.getHeader("Authorization"))
            assertEquals("cid", r.getHeader("CF-Access-Client-Id"))
            assertEquals("sec", r.getHeader("CF-Access-Client-Secret"))
        }
    }

    @Test
    fun callJsonErrorsCarryServerMessageElsePlainText() {
        // /msg answers 400 with an error field. Every other path answers 503 with a plain-text
        // body.
        Wire { json(if (it.path == "/msg") 400 else 503, if (it.path == "/msg") """{"error":"Bad size"}""" else "oops") }.use {
            assertEquals("Bad size", assertFailsWith<ApiException> { api.callJson("GET", "/msg") }.message)
            val e = assertFailsWith<ApiException> { api.callJson("GET", "/x") }
            assertEquals(503, e.status)
            // The body "oops" is not used: the message equals plainError(503, "").
            assertEquals(SentinelApi.plainError(503, ""), e.message)
        }
    }

    @Test
    fun identicalConcurrentGetsShareOneRequest() {
        // A 300 ms body delay keeps the first request in flight while the second caller starts.
        Wire { json(200, """{"n":1}""").setBodyDelay(300, TimeUnit.MILLISECONDS) }.use {
            coroutineScope {
                val a = async { api.getJson("/api/app/x") }
                val b = async { api.getJson("/api/app/x") }
                assertEquals(a.await(), b.await())
            }
            // Both callers got their result from a single request.
            assertEquals(1, server.requestCount)
            // A joined caller whose sender is cancelled (its screen went away) sends the read again.
            coroutineScope {
                // Timeline: the sender starts at 0 ms, joined starts at about 100 ms and joins the
                // same request, and the sender is cancelled at about 150 ms, before the 300 ms
                // reply. joined then sends its own request, so the count is 1 earlier + 1 + 1 = 3.
                val sender = async { api.getJson("/api/app/x") }
                delay(100)
                val joined = async { api.getJson("/api/app/x") }
                delay(50)
                sender.cancel()
                assertEquals(1, joined.await()["n"]?.toString()?.toInt())
            }
            assertEquals(3, server.requestCount)
        }
    }

    @Test
    fun fetchAllPagesCollectsEveryPage() {
        Wire {
            // offset=0 returns ids 1 and 2 of a total of 3. The other page returns id 3.
            val first = it.path!!.endsWith("offset=0")
            json(200, """{"total":3,"clients":[${if (first) """{"id":1},{"id":2}""" else """{"id":3}"""}]}""")
        }.use {
            val page = api.clients("a b")
            assertEquals(listOf(1, 2, 3), page.items.map { it.id })
            assertEquals(3, page.total)
            // q=a+b comes before limit and offset, and the second page starts at offset=2, after
            // the two rows received.
            assertEquals("/api/app/clients?q=a+b&limit=200&offset=0", next().path)
            assertEquals("/api/app/clients?q=a+b&limit=200&offset=2", next().path)
        }
    }

    @Test
    fun uploadAndDownloadMoveTheBytes() {
        // 200,000 bytes whose values wrap every 256.
        val bytes = ByteArray(200_000) { it.toByte() }
        Wire {
            // The POST reply echoes the received size and the X-File-Name header, so the result
            // proves that all bytes and the custom header arrived.
            if (it.method == "POST") json(200, """{"size":${it.bodySize},"name":"${it.getHeader("X-File-Name")}"}""")
            else MockResponse().setBody(okio.Buffer().write(bytes))
        }.use {
            val up = api.uploadBytes("/api/app/up", bytes, mapOf("X-File-Name" to "a.bin"))
            assertEquals("""{"size":200000,"name":"a.bin"}""", up.toString())
            val got = java.io.ByteArrayOutputStream()
            // downloadBytes returns the HTTP status and feeds the body to the callback in chunks.
            // The joined chunks must equal the original bytes.
            assertEquals(200, api.downloadBytes("/api/app/down") { got.write(it) })
            assertTrue(bytes.contentEquals(got.toByteArray()))
        }
    }

    // ── Request-building rules of SentinelApi's own endpoints ──

    @Test
    fun listFiltersSkipBlankFalseAndAll() {
        Wire { json(200, "{}") }.use {
            // The blank q and unassigned=false are dropped, clientId=0 is still sent, and
            // overdue=true becomes 1.
            api.ticketsFiltered(q = " ", status = "Open", clientId = 0, overdue = true, unassigned = false)
            assertEquals("/api/app/tickets?status=Open&clientId=0&overdue=1&limit=200&offset=0", next().path)
            // The & in q is escaped as %26, the empty assignee and sort are dropped, and
            // adMaterial=true becomes 1.
            api.casesFiltered(q = "a&b", assignee = "", adMaterial = true, sort = "")
            assertEquals("/api/app/cases?q=a%26b&adMaterial=1&limit=200&offset=0", next().path)
            // status "All" is dropped, and the schedule window gets no limit or offset.
            api.scheduleWindow("2024-01-01", "2024-01-07", status = "All", employeeId = "3")
            assertEquals("/api/app/schedule?start=2024-01-01&end=2024-01-07&employeeId=3", next().path)
        }
    }

    @Test
    fun fullEditBodiesSendExplicitNulls() {
        Wire { json(200, """{"job":{"id":1},"engagement":{"id":2}}""") }.use {
            // Each null field of the ticket appears as an explicit JSON null, and the empty notes
            // string is kept.
            val t = api.ticketFullBody(TicketFullEdit("T", "Open", "Low", null, "Gen", null, 4, null, false, ""))
            assertEquals(
                """{"title":"T","status":"Open","priority":"Low","assignedUserId":null,"category":"Gen","dueDate":null,"clientId":4,"caseId":null,"adMaterial":false,"notes":""}""",
                t.toString(),
            )
            // A job with no client or case still sends both keys as null.
            api.createJob(JobFullEdit("J", null, null, "", "2024-01-01", "", "", true, "Scheduled", "", listOf(3)))
            assertTrue(next().body.readUtf8().contains(""""clientId":null,"caseId":null"""))
            api.createEngagement(EngagementEdit(null, "E", "", "", "Planned", null, "2024-02-01"))
            assertTrue(next().body.readUtf8().let { it.contains(""""clientId":null""") && it.contains(""""startDate":null""") })
            api.rbStartRun(7, null)
            assertEquals("""{"kbId":7,"ticketId":null}""", next().body.readUtf8())
        }
    }

    @Test
    fun optionalFieldsAreLeftOutOrChosen() {
        Wire { json(200, """{"client":{"id":1}}""") }.use {
            // Unset startTime, endTime and notes are sent as empty strings.
            api.saveScheduleEntry(ScheduleEntryRequest(userId = 2, entryType = "work", workDate = "2024-01-01"))
            assertEquals("""{"userId":2,"entryType":"work","workDate":"2024-01-01","startTime":"","endTime":"","notes":""}""", next().body.readUtf8())
            // The embedded quotes are escaped, and the null third argument is left out of the
            // body.
            api.postTicketSignOff(5, "Bo \"B\"", null)
            assertEquals("""{"signerName":"Bo \"B\""}""", next().body.readUtf8())
            // With both days and nextFollowUp given, only days is sent. With neither, nextFollowUp
            // is sent as null.
            api.clientFollowup(1, days = 7, nextFollowUp = "2024-01-01")
            assertEquals("""{"days":7}""", next().body.readUtf8())
            api.clientFollowup(1)
            assertEquals("""{"nextFollowUp":null}""", next().body.readUtf8())
        }
    }

    @Test
    fun patchTicketAssignToMeResolvesTheSignedInUser() {
        Wire { json(200, if (it.method == "GET") """{"user":$USER}""" else """{"ticket":{"id":5}}""") }.use {
            // assignToMe first GETs /api/app/me and then sends the user's id 9 as assignedUserId.
            // The assignToMe flag itself is not in the body.
            api.patchTicket(5, TicketPatchRequest(status = "Open", assignToMe = true))
            assertEquals("/api/app/me", next().path)
            assertEquals("""{"status":"Open","assignedUserId":9}""", next().body.readUtf8())
        }
    }
}
