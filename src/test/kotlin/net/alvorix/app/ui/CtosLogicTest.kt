/*
 * Checks CtosLogic, which turns workspace, case, report, profile and tool-run JSON into typed rows
 * and builds request bodies. Each test feeds JSON with blank, wrongly typed or missing entries.
 * The expected results show which entries are dropped, which fall back to defaults and which are
 * kept. The rendering helpers are checked on exact output: report text, key guidance, profile
 * lines, shaped data sections, hashes and size text.
 */
package net.alvorix.app.ui

import net.alvorix.app.data.api.ApiException
import net.alvorix.app.ui.CtosLogic.DataNode.Line
import net.alvorix.app.ui.CtosLogic.DataNode.Section
import net.alvorix.app.ui.CtosLogic.KeyStatus
import net.alvorix.app.ui.CtosLogic.RunPhase
import kotlin.test.*

class CtosLogicTest {

    @Test
    fun workspaceYieldsGroupedToolsAndCases() {
        // The tool list holds a blank name and a bare string, which are dropped; one case has no
        // id, which is also dropped.
        val ws = json("""{"tools":[{"name":"dns","label":"DNS","input":"domain","network":true},{"name":" "},"x",{"name":"username"},{"name":"brandnew"}],
            "cases":[{"id":12,"title":"Recon","findings":"4"},{"title":"no id"},{"id":3,"title":"2024"}],"casesTotal":5}""")
        val tools = CtosLogic.parseTools(ws)
        // Missing tool fields default to empty strings and false.
        assertEquals(CtosLogic.ToolMeta("dns", "DNS", "", "domain", true, "", false), tools[0])
        assertEquals(listOf("dns", "username", "brandnew"), tools.map { it.name })
        // Unlisted tools land in Infrastructure; groups come in declaration order.
        assertEquals(listOf(CtosLogic.Group.PROFILER, CtosLogic.Group.INFRASTRUCTURE), CtosLogic.groupsPresent(tools))

        val cases = CtosLogic.parseCases(ws)
        assertEquals(listOf(12, 3), cases.map { it.id })
        // The string "4" parses as 4, and a missing updatedAt becomes 0.
        assertEquals(4 to 0L, cases[0].findings to cases[0].updatedAt)
        // The total comes from casesTotal in the workspace, while the shown count is the number of
        // cases parsed.
        assertEquals("2 of 5 cases", CtosLogic.caseCountLine(CtosLogic.casesTotal(ws), cases.size))
        // A leading number decides the chip match even when a title equals it.
        assertEquals(cases[0], CtosLogic.caseFromChip(cases, CtosLogic.caseChipLabel(cases[0])))
        // A chip without a leading number matches by title.
        assertEquals(cases[0], CtosLogic.caseFromChip(cases, "Recon"))
        // "2024" is read as id 2024, which no case has, so the case titled "2024" is not returned.
        assertNull(CtosLogic.caseFromChip(cases, "2024"))
    }

    @Test
    fun artifactLookupAndGoneRefusals() {
        val arts = """[{"label":"L","tool":"t","content":{"k":1}},{"label":"M","tool":"t","createdAt":5,"content":"text"}]"""
        // Artifacts are found under export or at the top level by label, tool and createdAt; a
        // missing createdAt counts as 0.
        assertEquals(json("""{"k":1}"""), CtosLogic.artifactContent(json("""{"export":{"artifacts":$arts}}"""), "L", "t", 0))
        // Content that is a string rather than an object gives null.
        assertNull(CtosLogic.artifactContent(json("""{"artifacts":$arts}"""), "M", "t", 5))
        assertNull(CtosLogic.artifactContent(json("""{"artifacts":$arts}"""), "L", "t", 1))

        // Only an ApiException with status 403 and exactly this message counts as gone.
        assertTrue(CtosLogic.isCaseGone(ApiException(403, CtosLogic.CASE_GONE_MESSAGE)))
        assertFalse(CtosLogic.isCaseGone(ApiException(404, CtosLogic.CASE_GONE_MESSAGE)))
        assertFalse(CtosLogic.isCaseGone(IllegalStateException(CtosLogic.CASE_GONE_MESSAGE)))
        assertTrue(CtosLogic.isRunGone(ApiException(403, CtosLogic.RUN_GONE_MESSAGE)))
    }

    @Test
    fun reportParsesAndRendersAsText() {
        // Finding counts given as strings parse to numbers, and an object counts as 0. The text
        // lists counts from highest to lowest, so dns 3, email 1, bad 0.
        val report = CtosLogic.parseReport(json("""{"report":{"case":{"id":1,"title":"T","target":"x.com","targetType":"domain","status":"open"},
            "findingsByType":{"email":"1","dns":3,"bad":{}},"findings":[{"type":"dns","value":"mx","tool":"dns"}],
            "artifacts":[{"label":"A","tool":"whois"}],"footer":"F"}}"""))!!
        assertEquals(
            "CToS case report — T\nTarget: x.com (domain)\nStatus: open\n\nFindings (1)\n  dns: 3\n  email: 1\n  bad: 0\n\n" +
                "[dns] mx\n  Tool: dns\n\nArtifacts (1)\n  A — whois\n\nF",
            CtosLogic.renderReportText(report).replace("\r\n", "\n"),
        )
        assertNull(CtosLogic.parseReport(json("{}")))
    }

    @Test
    fun keySourcesAndOpsecProfile() {
        val ws = json("""{"keySources":{"custom":true,"shodan":"true","hibp":false},"profile":{"doh":"","uaRotate":"yes"}}""")
        val ks = CtosLogic.parseKeySources(ws)
        // Unlabelled sources sort first; only bare JSON booleans report a state.
        assertEquals(listOf("custom", "hibp", "shodan"), ks.map { it.source })
        assertEquals(listOf(KeyStatus.CONFIGURED, KeyStatus.NOT_CONFIGURED, KeyStatus.UNAVAILABLE), ks.map { it.status })
        // ks[1] is the source set to false; its guidance text is looked up per source.
        assertEquals("Unlocks breach exposure lookups. Set in web Command settings.", CtosLogic.keyGuidance(ks[1]))

        // A blank doh falls back to the default resolver key, and the non-boolean "yes" gives
        // false.
        assertEquals(CtosLogic.OpsecProfile("google", "", false, 0), CtosLogic.parseProfile(ws))
        val cur = CtosLogic.OpsecProfile("custom", "x", false, 2000)
        // Only changed controls are sent; the URL is compared trimmed and jitter after clamping.
        assertEquals(json("""{"uaRotate":true}"""), CtosLogic.profileSavePayload(cur, "custom", " x ", true, 5000))
        // -5 clamps to 0, which differs from 2000; doh changed too, and "x" equals the current
        // URL.
        assertEquals(json("""{"doh":"google","jitterMs":0}"""), CtosLogic.profileSavePayload(cur, "google", "x", false, -5))
        // A custom resolver shows its URL when the URL is not blank; a named resolver shows its
        // display name.
        assertEquals(listOf("Custom endpoint — x", "Custom endpoint", "Cloudflare"),
            listOf(cur, cur.copy(dohCustom = " "), cur.copy(doh = "cloudflare")).map { CtosLogic.profileValueLine(it, "doh") })
    }

    @Test
    fun profileOptionsGateAndCatalogPanels() {
        val ws = json("""{"profileOptions":{"wired":[{"key":"doh","label":"DoH"}],"providers":["a"," ",{},"b"]},
            "gate":{"rule":"r","entries":[{"target":"t"}],"audit":[{},{},1],"pool":[]},"catalog":{"platforms":300,"quick":300}}""")
        // The wired row's missing field becomes "", the absent middle list is empty, and providers
        // keep only non-blank strings.
        assertEquals(CtosLogic.ProfileOptions(listOf(CtosLogic.ProfileOptionRow("doh", "DoH", "")), emptyList(), listOf("a", "b")), CtosLogic.parseProfileOptions(ws))
        // The non-object audit entry is dropped, leaving 2, and the empty pool counts 0; the gate
        // entry gets index 0.
        assertEquals(CtosLogic.GatePanel("r", false, listOf(CtosLogic.GateEntry(0, "t", "", "", "", "")), 2, 0), CtosLogic.parseGate(ws))
        // A quick count equal to the platform count leaves out the quick-depth suffix.
        assertEquals("Username catalog: 300 platforms", CtosLogic.catalogLine(ws))
        assertEquals("Username catalog: 300 platforms (120 at quick depth)", CtosLogic.catalogLine(json("""{"catalog":{"platforms":300,"quick":120}}""")))
    }

    @Test
    fun toolRunsParseAndBuild() {
        val res = CtosLogic.parseToolResult(json("""{"tool":"dns","recorded":2,"result":{"sources":[{"source":"s"},"junk"],"data":{"a":1},
            "findings":[{"id":4,"type":"mx","value":"v"},{"tool":"whois","type":"t"}]}}"""))
        assertEquals(listOf("s"), res.sources.map { it.source })
        // A finding without a tool takes the result's tool "dns", and a missing id is 0; the
        // non-object source is dropped.
        assertEquals(listOf(CtosLogic.FindingRow(4, "dns", "mx", "v", "", "", 0), CtosLogic.FindingRow(0, "whois", "t", "", "", "", 0)), res.findings)

        // A blank runId means no run started.
        assertNull(CtosLogic.parseRunStart(json("""{"runId":" ","tool":"x"}""")))
        val failed = CtosLogic.parseRunPoll(json("""{"status":"error","error":"boom"}"""))
        val running = CtosLogic.parseRunPoll(json("""{"status":"queued","error":"x"}"""))
        // "error" maps to FAILED and keeps the message; "queued" maps to RUNNING and drops the
        // error.
        assertEquals(listOf(RunPhase.FAILED to "boom", RunPhase.RUNNING to ""), listOf(failed, running).map { it.phase to it.error })

        // whois trims the input and ignores the depth and the other argument. username adds caseId
        // and the depth option. metadata with no bytes sends an empty fileB64 together with the
        // filename.
        assertEquals(json("""{"input":"a.com"}"""), CtosLogic.toolRunBody("whois", " a.com ", null, "deep", "x", null, null))
        assertEquals(json("""{"input":"bob","caseId":7,"options":{"depth":"quick"}}"""), CtosLogic.toolRunBody("username", "bob", 7, "quick", "", null, null))
        assertEquals(json("""{"input":"","options":{"fileB64":"","filename":"a.jpg"}}"""), CtosLogic.toolRunBody("metadata", "", null, "", "", null, "a.jpg"))
    }

    @Test
    fun identityGraphAndAnalystAnswer() {
        val g = CtosLogic.parseIdentityGraph(json("""{"identityGraph":{"nodes":[{"id":"a","label":"A","seed":true},
            {"label":"Z","confidence":" High ","sources":[{"tool":"t","source":"s","status":"found"}]},{"label":"B","confidence":"low"},{"kind":"x"}],
            "edges":[{"a":"a","b":"b","rel":"knows"}],"truncated":true}}"""))!!
        assertEquals(listOf(CtosLogic.GraphProvenance("t", "s", CtosLogic.Status.FOUND)), g.nodes[1].provenance)
        // An edge with no status defaults to UNAVAILABLE.
        assertEquals(CtosLogic.GraphEdge("a", "b", "knows", CtosLogic.Status.UNAVAILABLE), g.edges.single())
        // Display order does not depend on input order: the seed comes first, then the trimmed
        // "High" node, then "low". The output has three nodes, so the label-less node does not
        // appear.
        assertEquals(listOf("A", "Z", "B"), CtosLogic.graphDisplayNodes(g.copy(nodes = g.nodes.reversed())).map { it.label })

        assertNull(CtosLogic.parseAnalystData(json("{}")))
        // Only a bare boolean decides: the string "true" gives UNREPORTED.
        assertEquals(listOf(CtosLogic.AnalystState.UNREPORTED, CtosLogic.AnalystState.NOT_CONFIGURED, CtosLogic.AnalystState.READY),
            listOf("\"true\"", "false", "true").map { CtosLogic.parseAnalystData(json("""{"configured":$it}"""))!!.state })
    }

    @Test
    fun usernameResultsAndShapedData() {
        // The unknown status "weird" counts as unknown, and the bare "junk" row is skipped.
        val u = CtosLogic.parseUsernameData(json("""{"results":[{"site":"gh","status":"found"},{"site":"x","status":"weird"},"junk"],"counts":{"total":9}}"""))!!
        // Missing counts are tallied from the rows; a given total is kept.
        assertEquals(listOf(1, 0, 1, 9), listOf(u.found, u.notFound, u.unknown, u.total))
        // results must be an array; an object gives null.
        assertNull(CtosLogic.parseUsernameData(json("""{"results":{}}""")))

        assertEquals(listOf("Line type", "DNS MX"), listOf("lineType", "dns_mx").map { CtosLogic.prettyKey(it) })
        // true becomes Yes, null and empty arrays are dropped, and nested objects become Sections.
        // Scalar arrays are joined with commas, and object arrays become one Section per item
        // titled by its site.
        assertEquals(
            listOf(Line("A", "Yes"), Section("C", listOf(Line("D", "x"))), Line("E", "1, 2"),
                Section("F", listOf(Section("gh", listOf(Line("Site", "gh"), Line("Ok", "No")))))),
            CtosLogic.shapeData(json("""{"a":true,"b":null,"c":{"d":"x"},"e":[1,2],"f":[{"site":"gh","ok":false}],"g":[]}""")),
        )
        // At depth 5 the nested object is not expanded but summarised by its field count.
        assertEquals(listOf(Line("Deep", "2 fields")), CtosLogic.shapeData(json("""{"deep":{"x":1,"y":2}}"""), depth = 5))

        val h = CtosLogic.hashesOf("abc".toByteArray())
        // The MD5 of the three ASCII bytes "abc" and their size, 3.
        assertEquals("900150983cd24fb0d6963f7d28e17f72" to 3L, h.md5 to h.sizeBytes)
        // Below 1024 sizes stay in bytes; 1536 is 1.5 KB with one decimal, and 1048576 is 1.00 MB
        // with two.
        assertEquals(listOf("1023 B", "1.5 KB", "1.00 MB"), listOf(1023L, 1536L, 1048576L).map { CtosLogic.sizeText(it) })
    }
}
