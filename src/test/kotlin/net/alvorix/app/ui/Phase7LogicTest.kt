package net.alvorix.app.ui

import kotlin.test.*

class Phase7LogicTest {
    private val at = 1710504000000L

    @Test
    fun libraryEntryLines() {
        assertEquals("3 pages · 100 B · Added ${formatEpochMs(at)} by Ann",
            Phase7Logic.entryMeta(json("""{"hasFile":true,"pageCount":3,"fileSize":100,"fileUploadedAt":$at,"uploadedByName":"Ann"}""")))
        assertEquals("Pages — · 0 B", Phase7Logic.entryMeta(json("""{"hasFile":true,"fileUploadedAt":0}""")))
        assertEquals("Catalog entry — no PDF housed yet.", Phase7Logic.entryMeta(json("""{"hasFile":"yes"}""")))
        assertEquals(listOf("all", "none", "none"),
            listOf("""{"clientVisible":true,"audience":"all"}""", """{"clientVisible":"yes","audience":"all"}""", """{"clientVisible":true}""").map { Phase7Logic.entryAudience(json(it)) })
        assertEquals(listOf("—", "—", "9 +", "9"), listOf(null, """{"readyToRead":0,"totalPages":9}""", """{"readyToRead":1,"totalPages":9}""",
            """{"readyToRead":1,"totalPages":9,"pagesComplete":true}""").map { Phase7Logic.totalPagesLabel(it?.let(::json)) })
    }

    @Test
    fun pickersFallBackAndFileChecks() {
        assertEquals("Most pages" to "Title A–Z", Phase7Logic.sortLabel("pages") to Phase7Logic.sortLabel("x"))
        assertEquals("title" to "none", Phase7Logic.sortKey("nope") to Phase7Logic.audienceValue("nope"))
        val mb250 = 250L * 1024 * 1024
        assertEquals(listOf("Choose a PDF file.", "Choose a PDF file.", "That file is empty.", null, "That PDF is larger than 250 MB."),
            listOf(null to 1L, "a.txt" to 5L, "a.PDF" to 0L, "a.pdf" to mb250, "a.pdf" to mb250 + 1).map { (n, s) -> Phase7Logic.checkFile(n, s) })
    }

    @Test
    fun archiveRows() {
        assertNull(Phase7Logic.archiveRouteFor("x", 5))
        assertEquals("Lead", Phase7Logic.archiveRowMeta(json("""{"kind":"client","entry":{"stage":"Lead","contactName":"","archivedAt":0}}""")))
        assertEquals("Open · Acme · Archived ${formatEpochMs(at)}",
            Phase7Logic.archiveRowMeta(json("""{"kind":"ticket","entry":{"status":"Open","clientName":"Acme","archivedAt":$at}}""")))
        assertEquals("", Phase7Logic.archiveRowMeta(json("""{"kind":"ticket"}""")))
    }
}
