/*
 * Checks how PortalBriefsLogic titles and describes threat briefs: the title falls back from an
 * explicit title to "Threat brief — <period>" and then to plain "Threat brief", and meta text
 * appears only for the entry that has both a period and a delivery time.
 */
package net.alvorix.app.ui

import kotlin.test.*

class PortalBriefsLogicTest {
    private val at = 1710504000000L

    @Test
    fun briefAndReportTitlesAndMeta() {
        val home = json("""{"threatBriefs":[{"title":"T","period":"May","deliveredAt":$at},{"period":"May"},{"deliveredAt":0}],"monthlyReports":[]}""")
        // Destructuring needs at least three briefs, in the order the threatBriefs array gives
        // them.
        val (full, periodOnly, bare) = PortalBriefsLogic.briefs(home)
        assertEquals(listOf("T", "Threat brief — May", "Threat brief"), listOf(full, periodOnly, bare).map { PortalBriefsLogic.briefTitle(it) })
        assertEquals("May · Delivered ${formatEpochMs(at)}", PortalBriefsLogic.briefMeta(full))
        assertNull(PortalBriefsLogic.briefMeta(periodOnly))
        assertNull(PortalBriefsLogic.briefMeta(bare))
        assertEquals("Monthly report — May" to "Delivered ${formatEpochMs(at)}", PortalBriefsLogic.reportTitle(full) to PortalBriefsLogic.reportMeta(full))
        assertEquals(true to false, PortalBriefsLogic.sectionPresent(home, "monthlyReports") to PortalBriefsLogic.sectionPresent(home, "other"))
    }
}
