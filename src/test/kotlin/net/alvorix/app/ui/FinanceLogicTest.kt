/*
 * Checks the invoice money helpers, which work in whole cents and round both line amounts and tax.
 */
package net.alvorix.app.ui

import kotlin.test.*

class FinanceLogicTest {

    @Test
    fun invoiceTotalsInWholeCents() {
        // 1.5 x 333 = 499.5 rounds to 500 per line; 8.25% of 2500 is 206.25, rounded to 206.
        assertEquals(Triple(2500L, 206L, 2706L), FinanceLogic.previewTotals(listOf(Triple("a", 1.5, 333L), Triple("b", 2.0, 1000L)), 8.25))
        // The triple fits 2000 cents taken off 10001, then 8.25% of the remaining 8001 (660.08)
        // rounded to 660, and 8001 + 660 = 8661.
        assertEquals(Triple(2000L, 660L, 8661L), FinanceLogic.friendsTotals(10001, 8.25))
        assertEquals(500L, FinanceLogic.dollarsToCents("$5"))
    }

    @Test
    fun displayRulesAtEdges() {
        // The sign survives below one dollar, so -5 cents prints as -0.05.
        assertEquals(listOf("123.45", "-1.50", "-0.05", "0.00"), listOf(12345L, -150L, -5L, 0L).map { FinanceLogic.centsToDollarsText(it) })
        // Only the label with the Unicode arrow matches; the ASCII look-alike falls back to
        // id_desc.
        assertEquals(listOf("amount", "id_desc"), listOf("Amount high \u2192 low", "Amount high -> low").map { FinanceLogic.invoiceSortParam(it) })
        assertEquals(listOf(true, false), listOf("""{"overdue":true}""", """{"overdue":"yes"}""").map { FinanceLogic.isOverdueInvoice(json(it)) })
        assertEquals(listOf(2024, 2023, 2022), FinanceLogic.taxYearOptions(2024))
    }
}
