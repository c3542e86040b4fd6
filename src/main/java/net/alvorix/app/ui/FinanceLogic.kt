package net.alvorix.app.ui

import kotlin.math.abs
import kotlinx.serialization.json.JsonObject

/**
 * Pure logic for the finance detail surfaces (invoices, quotes,
 * purchases, finance state, payments gate). Money is ALWAYS integer cents;
 * dollar strings are display-only. No Android deps.
 */
object FinanceLogic {

    // ---- Dropdown vocabularies ------------------------------------------

    val INVOICE_STATUSES: List<String> = listOf("Draft", "Sent", "Paid", "Void")

    /**
     * "Overdue" is not among INVOICE_STATUSES; the invoice carries it as a separate boolean, which
     * isOverdueInvoice reads.
     */
    val INVOICE_FILTERS: List<String> = listOf("Draft", "Sent", "Paid", "Void", "Overdue")

    /**
     * Each label must match invoiceSortParam exactly; any other label falls through to "id_desc",
     * the same key as "Newest".
     */
    val INVOICE_SORTS: List<String> = listOf(
        "Newest",
        "Due soonest",
        "Amount high \u2192 low",
        "Status order",
    )

    val QUOTE_STATUSES: List<String> = listOf("draft", "sent", "approved", "declined", "expired")

    val QUOTE_CONVERT_TO: List<String> = listOf("ticket", "case", "invoice")

    val PAYMENT_METHODS: List<String> = listOf("check", "cash", "card", "bank", "other")

    val PURCHASE_DRAFT_STATES: List<String> = listOf("ordered_offline", "dismissed")

    const val PAYMENTS_DISABLED_MESSAGE: String =
        "Online payments are not enabled \u2014 set PAYMENTS_ENABLED=1 in the payments config to turn them on."

    /** Server-side invoice sort key for the mapped display label. */
    fun invoiceSortParam(label: String): String = when (label) {
        "Due soonest" -> "due"
        "Amount high \u2192 low" -> "amount"
        "Status order" -> "status"
        else -> "id_desc"   // "Newest"
    }

    // ---- Money (display-only; cents stay the source of truth) ----------

    fun dollarsToCents(text: String): Long? = InteractionLogic.dollarsToCentsExact(text)

    /**
     * For example, 12345 gives "123.45", -150 gives "-1.50" and -5 gives "-0.05".
     */
    fun centsToDollarsText(cents: Long): String {
        val whole = cents / 100
        val frac = abs(cents % 100)
        // Integer division drops the sign for amounts between -99 and -1 cents.
        val sign = if (cents < 0 && whole == 0L) "-" else ""
        return "$sign$whole." + frac.toString().padStart(2, '0')
    }

    /**
     * Integer-cent math:
     * line total = Math.round(qty * rateCents); tax on the cents subtotal.
     * taxRate is a percentage (e.g. 8.25).
     */
    fun previewTotals(
        lines: List<Triple<String, Double, Long>>, // (description, qty, rateCents)
        taxRatePercent: Double,
    ): Triple<Long, Long, Long> {
        // Each line is rounded to whole cents before summing, e.g. qty 1.5 at 333 cents is 499.5,
        // rounded to 500.
        val subtotal = lines.sumOf { (_, qty, rateCents) ->
            Math.round(qty * rateCents)
        }
        // For example, 10000 cents at 8.25% gives tax 825 and total 10825.
        val tax = Math.round(subtotal * taxRatePercent / 100.0)
        return Triple(subtotal, tax, subtotal + tax)
    }

    /**
     * Friends & Family: taxable = subtotal − 20% (cents, rounded),
     * tax recomputed on taxable, total = taxable + tax.
     * Returns (discount, taxOnTaxable, total).
     */
    fun friendsTotals(subtotalCents: Long, taxRatePercent: Double): Triple<Long, Long, Long> {
        // For example, at 8.25%, 10001 cents gives off 2000, taxable 8001, tax 660 and total 8661.
        val off = Math.round(subtotalCents * 0.20)
        val taxable = subtotalCents - off
        val tax = Math.round(taxable * taxRatePercent / 100.0)
        return Triple(off, tax, taxable + tax)
    }

    /** True when the invoice carries `overdue: true`. */
    fun isOverdueInvoice(invoice: JsonObject): Boolean =
        PayloadLogic.bool(invoice, "overdue") == true

    /** Tax-year picker: current year and the two prior years. */
    fun taxYearOptions(currentYear: Int): List<Int> =
        listOf(currentYear, currentYear - 1, currentYear - 2)

    /** Quarter keys "1" to "4". */
    fun quarterKeys(): List<String> = listOf("1", "2", "3", "4")
}
