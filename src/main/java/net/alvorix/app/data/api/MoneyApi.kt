package net.alvorix.app.data.api

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Money operations as extension functions on [SentinelApi]: invoices, payments,
 * payment plans and links, reminder drafts, quotes, the price book, the money desk
 * and the tax pack.
 *
 * Every call goes through SentinelApi's callJson/patchJson/deleteJson/encodeQuery
 * and returns the server's JSON object.
 */

private fun jsonBody(body: JsonObject): String = body.toString()

// ---------------- Invoices (list/detail/lifecycle) ----------------

/** List invoices (at most 200) with optional status/text/sort/client/overdue filters. */
suspend fun SentinelApi.invoices(
    status: String? = null, q: String = "", sort: String = "id_desc",
    clientId: Int? = null, overdue: Boolean = false,
): JsonObject {
    val parts = mutableListOf<String>()
    // Every request asks for at most 200 invoices.
    parts += "limit=200"
    // A null or blank status adds no filter. Free-text values go through encodeQuery so that
    // characters like "&" or spaces cannot split the query string.
    if (!status.isNullOrBlank()) parts += "status=${encodeQuery(status)}"
    if (q.isNotBlank()) parts += "q=${encodeQuery(q)}"
    // "id_desc" is the server's default order, so it is not sent.
    // The default order id_desc is left out, so sort appears in the query only for other
    // values.
    if (sort != "id_desc") parts += "sort=${encodeQuery(sort)}"
    // An Int needs no escaping, so it is appended raw.
    if (clientId != null) parts += "clientId=$clientId"
    // When overdue is false, nothing is sent rather than "overdue=0".
    if (overdue) parts += "overdue=1"
    // The list always carries limit=200, so the query string always starts with "?"; for example
    // overdue=true with no other filters gives "?limit=200&overdue=1".
    val qs = if (parts.isEmpty()) "" else "?" + parts.joinToString("&")
    return callJson("GET", "/api/app/invoices$qs")
}

/** Fetch one invoice. */
suspend fun SentinelApi.invoiceDetail(id: Int): JsonObject =
    callJson("GET", "/api/app/invoices/$id")

/** Create an invoice; the payload is sent wrapped as { invoice }. */
suspend fun SentinelApi.createInvoice(invoice: JsonObject): JsonObject =
    callJson("POST", "/api/app/invoices", jsonBody(buildJsonObject {
        // The server expects the fields under an "invoice" key, not at the top level.
        put("invoice", invoice)
    }))

/** Edit an invoice with a PATCH body. */
suspend fun SentinelApi.editInvoice(id: Int, body: JsonObject): JsonObject =
    callJson("PATCH", "/api/app/invoices/$id", jsonBody(body))

/** Change an invoice's status. */
suspend fun SentinelApi.setInvoiceStatus(id: Int, status: String): JsonObject =
    callJson("POST", "/api/app/invoices/$id/status", jsonBody(buildJsonObject {
        put("status", status)
    }))

/** Delete an invoice. */
suspend fun SentinelApi.deleteInvoice(id: Int): JsonObject =
    deleteJson("/api/app/invoices/$id")

/** Fetch the rendered invoice document. */
suspend fun SentinelApi.invoiceDocument(id: Int): JsonObject =
    callJson("GET", "/api/app/invoices/$id/document")

// ---------------- Payments + payment links ----------------

/** List recorded payments for an invoice. */
suspend fun SentinelApi.invoicePayments(id: Int): JsonObject =
    callJson("GET", "/api/app/invoices/$id/payments")

/**
 * Record a payment against an invoice.
 * amountCents: integer cents. paymentDate is only sent when not blank.
 */
suspend fun SentinelApi.recordInvoicePayment(
    id: Int, amountCents: Long, method: String, paymentDate: String,
): JsonObject =
    callJson("POST", "/api/app/invoices/$id/payments", jsonBody(buildJsonObject {
        // The amount is a whole number of cents sent as a JSON number, so 12.50 is sent as 1250.
        put("amountCents", amountCents)
        put("method", method)
        // A blank date leaves the key out entirely rather than sending an empty string.
        if (paymentDate.isNotBlank()) put("paymentDate", paymentDate)
    }))

/** Fetch the payment plan of an invoice. */
suspend fun SentinelApi.invoicePaymentPlan(id: Int): JsonObject =
    callJson("GET", "/api/app/invoices/$id/payment-plan")

/** Create a payment plan from a list of installments plus notes. */
suspend fun SentinelApi.createInvoicePaymentPlan(
    id: Int, installments: JsonArray, notes: String,
): JsonObject =
    callJson("POST", "/api/app/invoices/$id/payment-plan", jsonBody(buildJsonObject {
        // The installments array is passed through unchanged. Notes are always sent, even when
        // empty.
        put("installments", installments)
        put("notes", notes)
    }))

/** Create a payment link for the invoice. */
suspend fun SentinelApi.createInvoicePaymentLink(id: Int): JsonObject =
    callJson("POST", "/api/app/invoices/$id/payment-link", "{}")

/** Complete a payment for the given checkout session id. */
suspend fun SentinelApi.completeInvoicePayment(sessionId: String): JsonObject =
    callJson("POST", "/api/app/invoices/complete-payment", jsonBody(buildJsonObject {
        // The session id is sent unchanged as a JSON string.
        put("sessionId", sessionId)
    }))

// ---------------- Reminders ----------------

/** List overdue installments. */
suspend fun SentinelApi.overdueInstallments(): JsonObject =
    callJson("GET", "/api/app/overdue-installments")

/** List reminder drafts. */
suspend fun SentinelApi.reminderDrafts(): JsonObject =
    callJson("GET", "/api/app/reminder-drafts")

/** Generate a reminder draft for an installment. */
suspend fun SentinelApi.generateReminderDraft(installmentId: Int): JsonObject =
    callJson("POST", "/api/app/reminder-drafts/generate", jsonBody(buildJsonObject {
        put("installmentId", installmentId)
    }))

// ---------------- Quotes (list/detail/create/edit/status) ----------------

/** List all quotes. */
suspend fun SentinelApi.quotes(): JsonObject =
    callJson("GET", "/api/app/quotes")

/** Fetch one quote. */
suspend fun SentinelApi.quoteDetail(id: Int): JsonObject =
    callJson("GET", "/api/app/quotes/$id")

/** Create a quote; the payload is sent wrapped as { quote }. */
suspend fun SentinelApi.createQuote(quote: JsonObject): JsonObject =
    callJson("POST", "/api/app/quotes", jsonBody(buildJsonObject {
        // Same wrapping as invoices, here under a "quote" key.
        put("quote", quote)
    }))

/** Edit a quote with a PATCH body. */
suspend fun SentinelApi.editQuote(id: Int, body: JsonObject): JsonObject =
    patchJson("/api/app/quotes/$id", jsonBody(body))

/** Change a quote's status. */
suspend fun SentinelApi.setQuoteStatus(id: Int, status: String): JsonObject =
    callJson("POST", "/api/app/quotes/$id/status", jsonBody(buildJsonObject {
        put("status", status)
    }))

// ---------------- Price book (catalog) ----------------

/** Read the price book. */
suspend fun SentinelApi.priceBook(): JsonObject =
    callJson("GET", "/api/app/price-book")

/**
 * Save a price-book item: created with POST when id is null,
 * otherwise updated with PATCH.
 */
suspend fun SentinelApi.savePriceItem(item: JsonObject, id: Int?): JsonObject {
    // Create and update send the same body, with the item wrapped as { item }.
    val body = jsonBody(buildJsonObject { put("item", item) })
    // A null id creates the item with POST on the collection. Any non-null id, including 0,
    // updates the item with PATCH on that id.
    return if (id == null) callJson("POST", "/api/app/price-book", body)
           else patchJson("/api/app/price-book/$id", body)
}

/** Remove a price-book item. */
suspend fun SentinelApi.deletePriceItem(id: Int): JsonObject =
    deleteJson("/api/app/price-book/$id")

// ---------------- Money Desk ----------------

/** Money Desk snapshot. */
suspend fun SentinelApi.moneyDesk(): JsonObject =
    callJson("GET", "/api/app/money-desk")

// ---------------- Money Desk Builder ----------------

/** Money Desk Builder state. */
suspend fun SentinelApi.moneyBuilder(): JsonObject =
    callJson("GET", "/api/app/money-desk/builder")

/** Build a quote for a client from the given lines. */
suspend fun SentinelApi.moneyBuildQuote(clientId: Int, lines: JsonArray): JsonObject =
    callJson("POST", "/api/app/money-desk/build-quote", jsonBody(buildJsonObject {
        // The lines array is forwarded as given, next to the numeric clientId.
        put("clientId", clientId)
        put("lines", lines)
    }))

/** Fetch the unbilled work of a client. */
suspend fun SentinelApi.moneyUnbilled(clientId: Int): JsonObject =
    callJson("GET", "/api/app/money-desk/unbilled?clientId=$clientId")

/** Convert a client's unbilled work. */
suspend fun SentinelApi.moneyConvertUnbilled(clientId: Int): JsonObject =
    callJson("POST", "/api/app/money-desk/convert-unbilled", jsonBody(buildJsonObject {
        put("clientId", clientId)
    }))

/** Run the low-stock scan. */
suspend fun SentinelApi.moneyScanLowStock(): JsonObject =
    callJson("POST", "/api/app/money-desk/scan-low-stock", "{}")

/** List purchase drafts. */
suspend fun SentinelApi.moneyPurchaseDrafts(): JsonObject =
    callJson("GET", "/api/app/money-desk/purchase-drafts")

// ---------------- Money Desk Builder — state transitions + views ----------------

/** Set the state of a purchase draft. */
suspend fun SentinelApi.moneySetPurchaseDraftState(draftId: Int, state: String): JsonObject =
    callJson("POST", "/api/app/money-desk/purchase-drafts/$draftId/state", jsonBody(buildJsonObject {
        put("state", state)
    }))

/** Fetch the pay board. */
suspend fun SentinelApi.moneyPayBoard(): JsonObject =
    callJson("GET", "/api/app/money-desk/pay-board")

/** Set the pay-board state of an invoice, with a note. */
suspend fun SentinelApi.moneySetPayState(invoiceId: Int, state: String, note: String): JsonObject =
    callJson("POST", "/api/app/money-desk/pay-board/$invoiceId/state", jsonBody(buildJsonObject {
        put("state", state)
        // The note is always included, even when empty.
        put("note", note)
    }))

/** Run the quote follow-up scan. */
suspend fun SentinelApi.moneyQuoteFollowUpsScan(): JsonObject =
    callJson("POST", "/api/app/money-desk/quote-followups/scan", "{}")

/** Fetch quote follow-ups. */
suspend fun SentinelApi.moneyQuoteFollowUps(): JsonObject =
    callJson("GET", "/api/app/money-desk/quote-followups")

/** Run the aging scan. */
suspend fun SentinelApi.moneyAgingScan(): JsonObject =
    callJson("POST", "/api/app/money-desk/aging/scan", "{}")

/** Fetch aging drafts. */
suspend fun SentinelApi.moneyAgingDrafts(): JsonObject =
    callJson("GET", "/api/app/money-desk/aging-drafts")

// ---------------- Tax pack ----------------

/** Fetch the tax pack for a year. */
suspend fun SentinelApi.taxPack(year: Int): JsonObject =
    callJson("GET", "/api/app/tax-pack?year=$year")
