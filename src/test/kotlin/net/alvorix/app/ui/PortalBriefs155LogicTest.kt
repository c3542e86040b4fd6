package net.alvorix.app.ui

import kotlin.test.*

class PortalBriefs155LogicTest {
    private val at = 1710504000000L

    @Test
    fun briefAndReportTitlesAndMeta() {
        val home = json("""{"threatBriefs":[{"title":"T","period":"May","deliveredAt":$at},{"period":"May"},{"deliveredAt":0}],"monthlyReports":[]}""")
        val (full, periodOnly, bare) = PortalBriefs155Logic.briefs(home)
        assertEquals(listOf("T", "Threat brief — May", "Threat brief"), listOf(full, periodOnly, bare).map { PortalBriefs155Logic.briefTitle(it) })
        assertEquals("May · Delivered ${formatEpochMs(at)}", PortalBriefs155Logic.briefMeta(full))
        assertNull(PortalBriefs155Logic.briefMeta(periodOnly))
        assertNull(PortalBriefs155Logic.briefMeta(bare))
        assertEquals("Monthly report — May" to "Delivered ${formatEpochMs(at)}", PortalBriefs155Logic.reportTitle(full) to PortalBriefs155Logic.reportMeta(full))
        assertEquals(true to false, PortalBriefs155Logic.sectionPresent(home, "monthlyReports") to PortalBriefs155Logic.sectionPresent(home, "other"))
    }
}
