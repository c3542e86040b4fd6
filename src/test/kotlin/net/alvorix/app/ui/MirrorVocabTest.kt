/*
 * Checks the shared display vocabulary built from the api model types: money text, the ticket
 * board, client pickers and pipeline sums, directory query parameters and calendar windows.
 */
package net.alvorix.app.ui

import net.alvorix.app.data.api.Client
import net.alvorix.app.data.api.Job
import net.alvorix.app.data.api.Ticket
import kotlin.test.*

class MirrorVocabTest {

    @Test
    fun formatCentsKeepsSignAndGrouping() {
        // Whole dollars drop the cents, and the minus sign follows the dollar sign.
        assertEquals(listOf("$1,234.56", "$5", "$0.05", "$-1.50", "$-0.50", "$-5"),
            listOf(123456L, 500L, 5L, -150L, -50L, -500L).map { MirrorVocab.formatCents(it) })
        assertEquals("" to "$0.29", MirrorVocab.formatDollars(null) to MirrorVocab.formatDollars(0.29))
    }

    @Test
    fun ticketBoardGroupsOrdersAndSteps() {
        val t = listOf(
            Ticket(1, status = "Open", priority = "Low", createdAt = 5),
            Ticket(2, status = "Open", priority = "High", dueDate = "2024-02-01"),
            Ticket(3, status = "Open", priority = "High", dueDate = "2024-01-01"),
            Ticket(4, status = "archived"), Ticket(5, status = "Zeta"),
        )
        val board = MirrorVocab.groupBoard(t)
        // Every known stage keeps a column even with no tickets, and other statuses follow.
        assertEquals(MirrorVocab.TICKET_STAGES + listOf("Zeta", "archived"), board.map { it.first })
        // High priority comes first, then the earlier due date.
        assertEquals(listOf(3, 2, 1), board.first { it.first == "Open" }.second.map { it.id })
        // On Hold steps forward to Resolved; stepping back from New or moving an archived ticket
        // gives null.
        assertEquals(listOf("Resolved", null, null), listOf("On Hold" to 1, "New" to -1, "archived" to 1).map { (s, d) -> MirrorVocab.stepStage(s, d) })
        // A blank due date and a done ticket are not overdue.
        assertEquals(listOf(true, false, false), listOf("2024-01-01" to false, "2024-01-01" to true, " " to false).map { (d, done) -> MirrorVocab.isOverdue(d, "2024-01-02", done) })
    }

    @Test
    fun clientPickersTiersAndPipeline() {
        val c = listOf(
            Client(1, legalName = "Acme", stage = "Lead", value = 10.0, tags = "VIP, Tier-A", source = "Google"),
            Client(2, legalName = "Acme", stage = "Lost", value = 99.0, tier = "Custom", source = "Academy"),
            Client(3, legalName = "Beta", stage = "Odd", value = null, source = "Google"),
        )
        val opts = MirrorVocab.clientOptions(c)
        // A shared legal name gets the id appended, while a unique one stays plain.
        assertEquals(listOf("Acme (#1)", "Acme (#2)", "Beta"), opts)
        val withNone = listOf("(none)") + opts
        assertNull(MirrorVocab.clientIdAt(c, withNone, "(none)", sentinelCount = 1))
        // The sentinel count shifts the index, so the sentinel itself maps to null.
        assertEquals(3, MirrorVocab.clientIdAt(c, withNone, "Beta", sentinelCount = 1))
        // A tier tag is lowercased, and an explicit tier is kept as given.
        assertEquals(listOf("tier-a", "Custom", ""), c.map { MirrorVocab.tierOf(it) })
        // Only the Lead client counts; the Lost and Odd clients are left out.
        assertEquals(10.0 to 1, MirrorVocab.pipelineValue(c) to MirrorVocab.inPipelineCount(c))
        assertEquals(listOf(1, 2, 3), MirrorVocab.sortClients(c, "Stage order").map { it.id })
    }

    @Test
    fun directoryParamsOmitUnsetFilters() {
        // Blank and null filters and false flags are omitted, true becomes 1, and an unknown sort
        // falls back to id_desc.
        assertEquals(
            mapOf("priority" to "High", "overdue" to "1", "sort" to "id_desc"),
            MirrorVocab.ticketDirectoryParams("", null, "High", true, false, false, false, "bogus"),
        )
    }

    @Test
    fun calendarWindowsAndJobAgenda() {
        // The month window is a 42-day Sunday-to-Saturday grid, and a Saturday ends its own week.
        assertEquals("2024-04-28" to "2024-06-08", MirrorVocab.monthWindow("2024-05-15"))
        assertEquals("2024-05-12" to "2024-05-18", MirrorVocab.weekWindow("2024-05-18"))
        val jobs = listOf(
            Job(1, title = "b", workDate = "2024-05-02", startTime = "09:00"),
            Job(2, title = "a", workDate = "2024-05-02", allDay = true, startTime = "23:00"),
            Job(3, title = "c", workDate = "2024-05-01", startTime = "10:00"),
        )
        // Dates ascend, and an all-day job leads its day whatever its start time.
        assertEquals(
            listOf("2024-05-01" to listOf(3), "2024-05-02" to listOf(2, 1)),
            MirrorVocab.groupJobsByDate(jobs).map { (d, js) -> d to js.map { it.id } },
        )
    }
}
