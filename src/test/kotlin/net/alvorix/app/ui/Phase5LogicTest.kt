package net.alvorix.app.ui

import kotlin.test.*

class Phase5LogicTest {

    @Test
    fun assetCodesFlagsAndRenewals() {
        assertEquals(listOf("XYZ9", "XYZ9", "CODE"), listOf("https://x/a/XYZ9?src=qr", "https://x/a/XYZ9/", " CODE ").map { Phase5Logic.assetCodeFromInput(it) })
        assertEquals(listOf("Review overdue", "Warranty expired"), Phase5Logic.flagLabels(json("""{"reviewOverdue":true,"warrantyExpired":"true","warrantyExpiring":false}""")))
        assertEquals("Warranty due 2026-08-01", Phase5Logic.renewalLabel(json("""{"field":"warrantyExpires","date":"2026-08-01"}""")))
        assertEquals("custom expired", Phase5Logic.renewalLabel(json("""{"field":"custom","state":"expired"}""")))
    }

    @Test
    fun teamSectionFollowsShellKind() {
        assertEquals(
            listOf("Team", "Client access", "Team", "Client access"),
            listOf("""{"role":"STAFF"}""", """{"role":"Client"}""", """{"role":"x","structureRole":"employee"}""", "{}").map { Phase5Logic.employeeSection(json(it)) },
        )
    }

    @Test
    fun uploadPrecheckOrder() {
        val pdf = "%PDF-1.7".toByteArray()
        assertNull(Phase5Logic.uploadPrecheck("a.PDF", pdf))
        assertEquals("That file is empty.", Phase5Logic.uploadPrecheck("a.pdf", ByteArray(0)))
        assertEquals("That PDF is larger than 25 MB.", Phase5Logic.uploadPrecheck("a.txt", ByteArray(Phase5Logic.FORM_FILE_MAX_BYTES + 1)))
        assertEquals(listOf("Form documents must be PDF files.", "Form documents must be PDF files."),
            listOf("a.txt" to pdf, "a.pdf" to "%PD".toByteArray()).map { (n, b) -> Phase5Logic.uploadPrecheck(n, b) })
    }
}
