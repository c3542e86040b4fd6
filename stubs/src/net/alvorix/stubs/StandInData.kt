// Stand-in for the program's server: its in-memory data, seeded from stubs/seed.json, and the views computed from it.
package net.alvorix.stubs

import java.io.File
import java.time.LocalDate
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/** Builds a JSON value from plain Kotlin values (maps, lists, strings, numbers, booleans, null). */
internal fun j(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to j(it.value) })
    is Iterable<*> -> JsonArray(v.map { j(it) })
    else -> JsonPrimitive(v.toString())
}

internal fun o(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject(pairs.associate { it.first to j(it.second) })

internal fun JsonObject.s(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
internal fun JsonObject.i(key: String): Int? = s(key)?.toDoubleOrNull()?.toInt()
internal fun JsonObject.l(key: String): Long? = s(key)?.toDoubleOrNull()?.toLong()
internal fun JsonObject.b(key: String): Boolean = s(key) == "true"
internal fun JsonObject.with(vararg changes: Pair<String, Any?>): JsonObject = JsonObject(this + changes.associate { it.first to j(it.second) })
internal fun JsonObject.without(vararg keys: String): JsonObject = JsonObject(this - keys.toSet())
internal fun JsonObject.list(key: String): List<JsonObject> = (this[key] as? JsonArray)?.map { it.jsonObject } ?: emptyList()

/** The seeded collections, changed in place by the server's writes. */
class StandInData(seed: JsonObject) {
    val users = seed.list("users").toMutableList()
    val tokens = seed.list("deviceTokens").toMutableList()
    val clients = seed.list("clients").toMutableList()
    val cases = seed.list("cases").toMutableList()
    val tickets = seed.list("tickets").toMutableList()
    val invoices = seed.list("invoices").toMutableList()
    val signinAlerts = seed.list("signinAlerts").toMutableList()
    val activity = seed.list("activity").toMutableList()
    val booking = seed["booking"]!!.jsonObject
    val ctosCases = seed.list("ctosCases").toMutableList()
    val ctosWorkspace = seed["ctosWorkspace"]!!.jsonObject
    val osintSearches = seed.list("osintSearches").toMutableList()
    val analytics = seed["analytics"]!!.jsonObject
    val liveIntel = seed["liveIntel"]!!.jsonObject
    val pushes = seed.list("pushes").toMutableList()
    /** Push ids each user has acknowledged. */
    val acked = mutableMapOf<Int, MutableSet<Long>>()

    companion object {
        /** Reads the seed, turning "@day±N" prefixes into ISO dates and "@ms±N" into epoch ms, N seconds from now. */
        fun load(file: File): StandInData {
            require(file.isFile) { "Stand-in seed not found at ${file.absolutePath}: run from the project folder or set -Dalvorix.stubsDir" }
            return StandInData(resolve(Json.parseToJsonElement(file.readText()), LocalDate.now(), System.currentTimeMillis()).jsonObject)
        }

        private val DAY = Regex("^@day([+-]\\d+)")
        private val MS = Regex("^@ms([+-]\\d+)$")

        private fun resolve(e: JsonElement, today: LocalDate, now: Long): JsonElement = when (e) {
            is JsonObject -> JsonObject(e.mapValues { resolve(it.value, today, now) })
            is JsonArray -> JsonArray(e.map { resolve(it, today, now) })
            is JsonPrimitive -> if (!e.isString) e else {
                MS.find(e.content)?.let { JsonPrimitive(now + it.groupValues[1].toLong() * 1000) }
                    ?: DAY.find(e.content)?.let { m ->
                        JsonPrimitive(today.plusDays(m.groupValues[1].toLong()).toString() + e.content.substring(m.range.last + 1))
                    }
                    ?: e
            }
        }
    }

    fun nextId(list: List<JsonObject>): Int = (list.maxOfOrNull { it.i("id") ?: 0 } ?: 0) + 1

    fun replace(list: MutableList<JsonObject>, updated: JsonObject) {
        list[list.indexOfFirst { it.i("id") == updated.i("id") }] = updated
    }

    fun user(id: Int?): JsonObject? = users.firstOrNull { it.i("id") == id }

    /** A user as the client sees it: no passphrase or secret, and whether TOTP is on. */
    fun publicUser(u: JsonObject): JsonObject =
        u.without("passphrase", "totpSecret").with("totpEnrolled" to (u.s("totpSecret") != null), "active" to true)

    fun clientName(id: Int?): String? = clients.firstOrNull { it.i("id") == id }?.s("legalName")

    fun ticketView(t: JsonObject): JsonObject = t.with(
        "clientName" to clientName(t.i("clientId")),
        "caseTitle" to cases.firstOrNull { it.i("id") == t.i("caseId") }?.s("title"),
    )

    fun caseView(c: JsonObject): JsonObject = c.with(
        "clientName" to clientName(c.i("clientId")),
        "ticketCount" to tickets.count { it.i("caseId") == c.i("id") },
    )

    fun invoiceView(inv: JsonObject, today: LocalDate = LocalDate.now()): JsonObject = inv.with(
        "number" to inv.s("invoiceNumber"),
        "clientName" to clientName(inv.i("clientId")),
        "overdue" to isOverdue(inv, today),
    )

    fun isOpenTicket(t: JsonObject) = t.s("status") !in setOf("Closed", "Resolved")
    fun isOpenCase(c: JsonObject) = c.s("status") !in setOf("Closed", "Done")
    fun isUnpaid(inv: JsonObject) = inv.s("status") in setOf("Sent", "Partial", "Overdue")
    fun isOverdue(inv: JsonObject, today: LocalDate) = isUnpaid(inv) && before(inv.s("dueDate"), today)

    private fun before(date: String?, day: LocalDate) = date != null && LocalDate.parse(date).isBefore(day)
    private fun within(date: String?, from: LocalDate, to: LocalDate) =
        date != null && LocalDate.parse(date).let { !it.isBefore(from) && !it.isAfter(to) }

    private fun section(items: List<JsonObject>) = o("total" to items.size, "items" to items)
    private fun money(items: List<JsonObject>) = o("count" to items.size, "totalCents" to items.sumOf { it.l("totalCents") ?: 0 })

    fun log(actorId: Int, action: String, entityType: String, entityId: Int, detail: String) {
        activity += o(
            "id" to nextId(activity), "actorId" to actorId, "action" to action, "entityType" to entityType,
            "entityId" to entityId, "detail" to detail, "createdAt" to System.currentTimeMillis(),
        )
    }

    /** The Today briefing, worked out from the data on each call. */
    fun today(me: JsonObject): JsonObject {
        val today = LocalDate.now()
        val week = today.plusDays(7)
        val followUps = clients.filter { it.s("nextFollowUp")?.let { d -> !LocalDate.parse(d).isAfter(today) } == true }
        val newTickets = tickets.filter { it.s("status") == "New" }.map(::ticketView)
        val overdueCases = cases.filter { isOpenCase(it) && before(it.s("dueDate"), today) }.map(::caseView)
        val unpaid = invoices.filter(::isUnpaid)
        val overdue = unpaid.filter { isOverdue(it, today) }
        val briefing = "Today for ${me.s("displayName")}: ${newTickets.size} new ticket(s), " +
            "${overdueCases.size} overdue case(s), ${overdue.size} overdue invoice(s) " +
            "totalling $${"%.2f".format((overdue.sumOf { it.l("totalCents") ?: 0 }) / 100.0)}, " +
            "${followUps.size} follow-up(s) due."
        return o(
            "ok" to true,
            "today" to today.toString(),
            "followUps" to section(followUps),
            "tierA" to section(clients.filter { it.s("tier") == "A" }),
            "newTickets" to section(newTickets),
            "overdueCases" to section(overdueCases),
            "signinAlerts" to section(signinAlerts.sortedByDescending { it.l("createdAt") }.take(10)),
            "money" to o(
                "outstanding" to money(unpaid),
                "overdue" to money(overdue),
                "dueThisWeek" to money(unpaid.filter { within(it.s("dueDate"), today, week) }),
            ),
            "dueThisWeek" to o(
                "cases" to section(cases.filter { isOpenCase(it) && within(it.s("dueDate"), today, week) }.map(::caseView)),
                "followUps" to section(clients.filter { within(it.s("nextFollowUp"), today.plusDays(1), week) }),
            ),
            "websiteTickets" to section(tickets.filter { it.s("source") == "Website" && isOpenTicket(it) }.map(::ticketView)),
            "briefing" to briefing,
        )
    }

    private fun counts(items: List<JsonObject>, key: String, name: String) =
        items.groupingBy { it.s(key).orEmpty() }.eachCount().map { (k, n) -> o(name to k, "count" to n) }

    /** The dashboard, worked out from the data on each call. */
    fun dashboard(me: JsonObject, now: Long): JsonObject {
        val today = LocalDate.now()
        val open = tickets.filter(::isOpenTicket)
        val openCases = cases.filter(::isOpenCase)
        val unpaid = invoices.filter(::isUnpaid)
        val overdue = unpaid.filter { isOverdue(it, today) }
        val live = tokens.filter { !it.b("revoked") && (it.l("expiresAt") ?: 0) > now }
        val full = me.s("role") in setOf("OWNER", "Admin")
        val attention = listOf(
            "overdue_cases" to openCases.count { before(it.s("dueDate"), today) },
            "overdue_invoices" to overdue.size,
            "unassigned_tickets" to open.count { it.i("assignedUserId") == null },
            "new_tickets" to open.count { it.s("status") == "New" },
        ).filter { it.second > 0 }.map { o("kind" to it.first, "count" to it.second) }
        return o(
            "ok" to true,
            "today" to today.toString(),
            "tickets" to o(
                "openTotal" to open.size,
                "byPriority" to counts(open, "priority", "priority"),
                "byStatus" to counts(open, "status", "status"),
                "unassigned" to open.count { it.i("assignedUserId") == null },
            ),
            "cases" to o(
                "total" to cases.size,
                "byStage" to counts(cases, "status", "status"),
                "overdue" to openCases.count { before(it.s("dueDate"), today) },
                "unassigned" to openCases.count { it.i("assignedUserId") == null },
            ),
            "clients" to o(
                "total" to clients.size,
                "byTier" to clients.groupingBy { it.s("tier").orEmpty() }.eachCount(),
                "byStage" to clients.groupBy { it.s("stage").orEmpty() }.map { (stage, cs) ->
                    val valued = cs.filter { it.s("value") != null }
                    o("stage" to stage, "count" to cs.size, "valueCents" to valued.sumOf { Math.round(it.s("value")!!.toDouble() * 100) }, "valuedCount" to valued.size)
                },
                "pipelineValueCents" to clients.filter { it.s("stage") !in setOf("Won", "Lost") }
                    .sumOf { Math.round((it.s("value")?.toDouble() ?: 0.0) * 100) },
            ),
            "invoices" to o(
                "count" to invoices.size,
                "outstanding" to money(unpaid),
                "overdue" to money(overdue),
                "draftCount" to invoices.count { it.s("status") == "Draft" },
                "paidTotalCents" to invoices.filter { it.s("status") == "Paid" }.sumOf { it.l("totalCents") ?: 0 },
            ),
            "presence" to o(
                "activeSessionCount" to live.size,
                "team" to users.map { u ->
                    val mine = live.filter { it.i("userId") == u.i("id") }
                    o("id" to u.i("id"), "displayName" to u.s("displayName"), "role" to u.s("role"),
                        "sessions" to mine.size, "lastExpiresAt" to (mine.maxOfOrNull { it.l("expiresAt") ?: 0 } ?: 0))
                },
            ),
            "attention" to attention,
            "recentActivity" to activity.sortedByDescending { it.l("createdAt") }.take(20),
            "canWrite" to o("clients" to full, "cases" to full, "tickets" to true, "invoices" to full),
        )
    }
}
