/*
 * Checks the library and archive display helpers: meta lines that join the set parts of an entry
 * with ' · ', picker keys and labels that fall back to defaults, and the PDF choice check.
 */
package net.alvorix.app.ui

import kotlin.test.*

class KnowledgeArchiveLogicTest {
    private val at = 1710504000000L

    @Test
    fun libraryEntryLines() {
        assertEquals("3 pages · 100 B · Added ${formatEpochMs(at)} by Ann",
            KnowledgeArchiveLogic.entryMeta(json("""{"hasFile":true,"pageCount":3,"fileSize":100,"fileUploadedAt":$at,"uploadedByName":"Ann"}""")))
        // A missing page count shows a dash and a missing size shows 0 B; a zero upload time drops
        // the Added part.
        assertEquals("Pages — · 0 B", KnowledgeArchiveLogic.entryMeta(json("""{"hasFile":true,"fileUploadedAt":0}""")))
        // Only a JSON boolean true for hasFile counts as housing a file.
        assertEquals("Catalog entry — no PDF housed yet.", KnowledgeArchiveLogic.entryMeta(json("""{"hasFile":"yes"}""")))
        // Both a boolean true clientVisible and an audience are needed; otherwise the result is
        // none.
        assertEquals(listOf("all", "none", "none"),
            listOf("""{"clientVisible":true,"audience":"all"}""", """{"clientVisible":"yes","audience":"all"}""", """{"clientVisible":true}""").map { KnowledgeArchiveLogic.entryAudience(json(it)) })
        // Pages read as a dash until something is ready, then carry a plus sign until
        // pagesComplete.
        assertEquals(listOf("—", "—", "9 +", "9"), listOf(null, """{"readyToRead":0,"totalPages":9}""", """{"readyToRead":1,"totalPages":9}""",
            """{"readyToRead":1,"totalPages":9,"pagesComplete":true}""").map { KnowledgeArchiveLogic.totalPagesLabel(it?.let(::json)) })
    }

    @Test
    fun pickersFallBackAndFileChecks() {
        assertEquals("Most pages" to "Title A–Z", KnowledgeArchiveLogic.sortLabel("pages") to KnowledgeArchiveLogic.sortLabel("x"))
        assertEquals("title" to "none", KnowledgeArchiveLogic.sortKey("nope") to KnowledgeArchiveLogic.audienceValue("nope"))
        val mb250 = 250L * 1024 * 1024
        // Extensions match in any case, and the limit is in binary megabytes and inclusive:
        // exactly 250 × 1024 × 1024 bytes pass, one byte more fails.
        assertEquals(listOf("Choose a PDF file.", "Choose a PDF file.", "That file is empty.", null, "That PDF is larger than 250 MB."),
            listOf(null to 1L, "a.txt" to 5L, "a.PDF" to 0L, "a.pdf" to mb250, "a.pdf" to mb250 + 1).map { (n, s) -> KnowledgeArchiveLogic.checkFile(n, s) })
    }

    @Test
    fun archiveRows() {
        assertNull(KnowledgeArchiveLogic.archiveRouteFor("x", 5))
        // A blank contact and a zero archive time are left out.
        assertEquals("Lead", KnowledgeArchiveLogic.archiveRowMeta(json("""{"kind":"client","entry":{"stage":"Lead","contactName":"","archivedAt":0}}""")))
        assertEquals("Open · Acme · Archived ${formatEpochMs(at)}",
            KnowledgeArchiveLogic.archiveRowMeta(json("""{"kind":"ticket","entry":{"status":"Open","clientName":"Acme","archivedAt":$at}}""")))
        assertEquals("", KnowledgeArchiveLogic.archiveRowMeta(json("""{"kind":"ticket"}""")))
    }
}
