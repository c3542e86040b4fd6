/*
 * Checks the operations helpers: asset codes from scanned links, flag and renewal labels, the team
 * or client section of an employee row, and the form upload precheck.
 */
package net.alvorix.app.ui

import kotlin.test.*

class OperationsLogicTest {

    @Test
    fun assetCodesFlagsAndRenewals() {
        // The query, a trailing slash and surrounding space are dropped, and the last path segment
        // is the code.
        assertEquals(listOf("XYZ9", "XYZ9", "CODE"), listOf("https://x/a/XYZ9?src=qr", "https://x/a/XYZ9/", " CODE ").map { OperationsLogic.assetCodeFromInput(it) })
        // The string true counts like a boolean, and false is skipped.
        assertEquals(listOf("Review overdue", "Warranty expired"), OperationsLogic.flagLabels(json("""{"reviewOverdue":true,"warrantyExpired":"true","warrantyExpiring":false}""")))
        assertEquals("Warranty due 2026-08-01", OperationsLogic.renewalLabel(json("""{"field":"warrantyExpires","date":"2026-08-01"}""")))
        assertEquals("custom expired", OperationsLogic.renewalLabel(json("""{"field":"custom","state":"expired"}""")))
    }

    @Test
    fun teamSectionFollowsShellKind() {
        // An unknown role with an employee structure lands in Team, and an empty row lands in
        // Client access.
        assertEquals(
            listOf("Team", "Client access", "Team", "Client access"),
            listOf("""{"role":"STAFF"}""", """{"role":"Client"}""", """{"role":"x","structureRole":"employee"}""", "{}").map { OperationsLogic.employeeSection(json(it)) },
        )
    }

    @Test
    fun uploadPrecheckOrder() {
        val pdf = "%PDF-1.7".toByteArray()
        assertNull(OperationsLogic.uploadPrecheck("a.PDF", pdf))
        assertEquals("That file is empty.", OperationsLogic.uploadPrecheck("a.pdf", ByteArray(0)))
        // The size check runs before the type check, so an oversized text file gets the size
        // message.
        assertEquals("That PDF is larger than 25 MB.", OperationsLogic.uploadPrecheck("a.txt", ByteArray(OperationsLogic.FORM_FILE_MAX_BYTES + 1)))
        // A PDF needs the .pdf name and the %PDF header, and three bytes are too short.
        assertEquals(listOf("Form documents must be PDF files.", "Form documents must be PDF files."),
            listOf("a.txt" to pdf, "a.pdf" to "%PD".toByteArray()).map { (n, b) -> OperationsLogic.uploadPrecheck(n, b) })
    }
}
