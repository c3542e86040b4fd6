package net.alvorix.app.ui

import kotlin.test.*

class Phase4LogicTest {

    @Test
    fun invoiceTotalsInWholeCents() {
        // 1.5 x 333 = 499.5 rounds to 500 per line; 8.25% of 2500 is 206.25, rounded to 206.
        assertEquals(Triple(2500L, 206L, 2706L), Phase4Logic.previewTotals(listOf(Triple("a", 1.5, 333L), Triple("b", 2.0, 1000L)), 8.25))
        assertEquals(Triple(2000L, 660L, 8661L), Phase4Logic.friendsTotals(10001, 8.25))
        assertEquals(500L, Phase4Logic.dollarsToCents("$5"))
    }

    @Test
    fun displayRulesAtEdges() {
        assertEquals(listOf("123.45", "-1.50", "-0.05", "0.00"), listOf(12345L, -150L, -5L, 0L).map { Phase4Logic.centsToDollarsText(it) })
        assertEquals(listOf("amount", "id_desc"), listOf("Amount high \u2192 low", "Amount high -> low").map { Phase4Logic.invoiceSortParam(it) })
        assertEquals(listOf(true, false), listOf("""{"overdue":true}""", """{"overdue":"yes"}""").map { Phase4Logic.isOverdueInvoice(json(it)) })
        assertEquals(listOf(2024, 2023, 2022), Phase4Logic.taxYearOptions(2024))
    }
}
