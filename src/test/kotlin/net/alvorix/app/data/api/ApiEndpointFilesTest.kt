/*
 * Drives SentinelApi extension calls through a Wire and inspects the recorded requests: paths and
 * queries, JSON bodies, methods and headers. The paths and bodies helpers run the calls in order
 * on one server and take one recorded request after each call, so each call must send exactly one
 * request. Two tests give Wire a custom reply to check paged reading: byte ranges for archive
 * files and offset pages for the activity log.
 */
package net.alvorix.app.data.api

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

/** Request-building rules of the extension files, one test per rule, grouped by file. */
class ApiEndpointFilesTest {

    /**
     * next() after each call pairs the call with its own request. A call that sends nothing fails
     * after five seconds on the !! in next.
     */
    private fun paths(vararg calls: suspend SentinelApi.() -> Any): List<String> =
        Wire().use { calls.map { api.it(); next().path!! } }

    /**
     * readUtf8 drains the recorded body buffer, so each body can be read only once.
     */
    private fun bodies(vararg calls: suspend SentinelApi.() -> Any): List<String> =
        Wire().use { calls.map { api.it(); next().body.readUtf8() } }

    // ClientWorkApi
    @Test
    fun clientWorkOptionalClientIdAndBlankKeysAreLeftOut() {
        // With no clientId, no query is added. With clientId 4, it is sent as a query.
        assertEquals(
            listOf("/api/app/assurance/packets", "/api/app/assurance/scans?clientId=4"),
            paths({ assurancePackets() }, { assuranceScans(4) }),
        )
        // The blank first argument is left out of the body entirely.
        assertEquals(listOf("""{"cadenceDays":30}"""), bodies({ setBackupCadence(" ", 30) }))
    }

    @Test
    fun clientWorkSaveCreatesWithoutIdAndPatchesWithOne() {
        val c = buildJsonObject { put("name", "Bo") }
        Wire().use {
            // A null id POSTs to the collection and wraps the object under "contact". An id
            // PATCHes that item instead.
            api.saveClientContact(1, c, null)
            next().let { assertEquals("POST /api/app/clients/1/contacts", "${it.method} ${it.path}"); assertEquals("""{"contact":{"name":"Bo"}}""", it.body.readUtf8()) }
            api.saveClientContact(1, c, 8)
            next().let { assertEquals("PATCH /api/app/clients/1/contacts/8", "${it.method} ${it.path}") }
            api.saveSiteProfile(1, c, 5)
            next().let { assertEquals("PATCH /api/app/clients/1/site-profiles/5", "${it.method} ${it.path}") }
        }
    }

    // MoneyApi
    @Test
    fun moneyInvoicesAlwaysLimitAndSkipDefaults() {
        // limit=200 is always sent first. The blank status and the default sort id_desc are left
        // out, the space in q becomes +, and overdue=true is sent as 1.
        assertEquals(
            listOf("/api/app/invoices?limit=200", "/api/app/invoices?limit=200&status=Paid&q=a+b&sort=due&clientId=3&overdue=1"),
            paths({ invoices(status = " ", sort = "id_desc") }, { invoices("Paid", "a b", "due", 3, true) }),
        )
    }

    // OperationsApi
    @Test
    fun operationsDefaultFiltersAreNotSent() {
        // The blank, "All" and default "name" values are dropped, archived=true is sent as
        // archived=only, and formFiles with a blank argument adds no query.
        assertEquals(
            listOf(
                "/api/app/employees?limit=200", "/api/app/employees?limit=200&role=tech",
                "/api/app/assets?limit=200", "/api/app/assets?limit=200&alert=due&sort=type&archived=only",
                "/api/app/form-files",
            ),
            paths(
                { employees() }, { employees(" ", "tech") },
                { assets(type = "", alert = "All", sort = "name") }, { assets(alert = "due", sort = "type", archived = true) },
                { formFiles(" ") },
            ),
        )
    }

    @Test
    fun operationsClientIdIsSentAsExplicitNull() {
        // null is kept in the body as an explicit JSON null, instead of the key being dropped.
        assertEquals(listOf("""{"clientId":null}"""), bodies({ setEmployeeClient(2, null) }))
    }

    // IntelLegalApi
    @Test
    fun intelLegalQueryDropsBlankAndNullValues() {
        // Blank values are dropped from each query: osintDetect sends none, breachIntel keeps only
        // sector and breachId, and threatIntel keeps only q.
        assertEquals(
            listOf("/api/app/osint/detect", "/api/app/breach-intel?sector=x&breachId=2", "/api/app/threat-intel?q=a+b"),
            paths({ osintDetect(" ") }, { breachIntel("", "x", 2) }, { threatIntel(source = "", q = "a b") }),
        )
    }

    // KnowledgeArchiveApi
    @Test
    fun knowledgeListDropsAllTitleAndBlank() {
        // The values " ", "All" and "title" are all treated as defaults, so no query is sent.
        assertEquals(
            listOf("/api/app/knowledge", "/api/app/knowledge?q=x&category=HR&sort=date"),
            paths({ knowledgeList(" ", "All", "title") }, { knowledgeList("x", "HR", "date") }),
        )
    }

    @Test
    fun knowledgeArchiveFileBytesReadsRangesUntilAShortSegment() {
        // A 600,000-byte file with a pattern that repeats every 251 bytes. 524,288 mod 251 is 200,
        // so a misplaced segment would not match.
        val file = ByteArray(600_000) { (it % 251).toByte() }
        Wire { r ->
            val (a, b) = r.getHeader("Range")!!.removePrefix("bytes=").split("-").map { it.toInt() }
            MockResponse().setResponseCode(206).setBody(okio.Buffer().write(file.copyOfRange(a, minOf(b + 1, file.size))))
        }.use {
            assertTrue(file.contentEquals(api.knowledgeFileBytes("/f")))
            // The segments are 524,288 bytes. The second one returns only 75,712 bytes (600,000 −
            // 524,288), fewer than asked, so reading stops there and no third request is made.
            assertEquals(listOf("bytes=0-524287", "bytes=524288-1048575"), List(2) { next().getHeader("Range") })
            assertEquals(2, server.requestCount)
        }
    }

    @Test
    fun knowledgeArchiveUploadEncodesTheFileNameWithPercent20() {
        Wire().use {
            // The space becomes %20 rather than +, and the .pdf name gives the Content-Type
            // application/pdf.
            api.knowledgeUpload(1, byteArrayOf(1), "my file.pdf")
            next().let { assertEquals("my%20file.pdf", it.getHeader("X-File-Name")); assertEquals("application/pdf", it.getHeader("Content-Type")) }
        }
    }

    // FirmOpsApi
    @Test
    fun firmOpsActivityAllPagesToTheTotalUnderTheFirstEnvelope() {
        // The page at offset=0 returns rows 1 and 2 of a total of 3. Any other offset returns row
        // 3.
        Wire { r ->
            val first = r.path!!.contains("offset=0")
            MockResponse().setBody(if (first) """{"total":3,"tag":"p1","rows":[1,2]}""" else """{"total":3,"tag":"p2","rows":[3]}""")
        }.use {
            val all = api.activityAll(cls = "all", q = "")
            // Rows from both pages are joined under the first page's other fields: tag p1 is kept
            // and p2 is dropped.
            assertEquals("""{"total":3,"tag":"p1","rows":[1,2,3]}""", all.toString())
            assertEquals("/api/app/activity?limit=200&offset=0", next().path)
            // The second request's offset is the number of rows received so far, here 2.
            assertEquals("/api/app/activity?limit=200&offset=2", next().path)
        }
    }

    // AdminOpsApi
    @Test
    fun adminOpsRetentionDaysIsSentAsExplicitNull() {
        assertEquals(listOf("""{"entity":"logs","retentionDays":null}"""), bodies({ adminRetentionSet("logs", null) }))
    }

    @Test
    fun adminOpsQueryDropsBlankValues() {
        // A blank month adds no query.
        assertEquals(
            listOf("/api/app/admin/ops-report", "/api/app/admin/ops-report?month=2024-01"),
            paths({ adminOpsReport(" ") }, { adminOpsReport("2024-01") }),
        )
    }

    // PortalApi
    @Test
    fun portalBlankSignerNameIsLeftOut() {
        assertEquals(listOf("""{"decision":"approve"}"""), bodies({ portalChangeRequestDecide(1, "approve", " ") }))
    }

    // CtosApi
    @Test
    fun ctosBlankFtypeAddsNoQueryAndRunIdsAreEncoded() {
        // An empty ftype adds no query, while "a b" becomes a+b. The run id "r/1" is encoded as
        // r%2F1, so its slash stays inside one path segment.
        assertEquals(
            listOf("/api/app/osint/ctos/cases/3", "/api/app/osint/ctos/cases/3?ftype=a+b", "/api/app/osint/ctos/runs/r%2F1"),
            paths({ ctosCase(3, "") }, { ctosCase(3, "a b") }, { ctosToolRun("r/1") }),
        )
    }

    // PushSyncApi
    @Test
    fun pushPollSendsSinceAndWait() {
        // wait is always sent and defaults to 0.
        assertEquals(
            listOf("/api/app/push/poll?since=5&wait=0", "/api/app/push/poll?since=5&wait=25"),
            paths({ pushPoll(5) }, { pushPoll(5, 25) }),
        )
    }

    @Test
    fun pushAckSendsNumericIdsAsNumbers() {
        // "42" is sent as the number 42, while "a-1" stays a string.
        assertEquals(listOf("""{"ids":[42,"a-1"]}"""), bodies({ pushAck(listOf("42", "a-1")) }))
    }
}
