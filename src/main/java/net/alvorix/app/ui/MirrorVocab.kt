package net.alvorix.app.ui

import java.text.NumberFormat
import java.time.LocalDate
import java.util.Locale
import kotlin.math.abs

import net.alvorix.app.data.api.CaseItem
import net.alvorix.app.data.api.Client
import net.alvorix.app.data.api.Job
import net.alvorix.app.data.api.Ticket

/** Shared helpers for the CRM mirror: stage vocab, formatters, the board's grouping + step-stage
 *  logic.
 *
 *  Status / filter vocabulary, pipeline stages, and small formatters shared
 *  by the UI so chips, pickers and money formatting stay consistent. */
object MirrorVocab {
    /** The six ticket stages, in board-column order. Ticket-and-case workflow statuses. */
    val TICKET_STAGES = listOf("New", "Open", "In Progress", "On Hold", "Resolved", "Closed")

    /** Low→Critical. Critical ranks highest. Priorities, display order low → critical. */
    val PRIORITIES = listOf("Low", "Normal", "High", "Critical")

    /** Case types offered by intake forms and filters. */
    @Suppress("unused")
    val CATEGORIES = listOf("Assessment", "Incident Response", "Install", "Support", "Audit", "Other")

    /** CRM pipeline stages, funnel order. The nine pipeline stages, in order. */
    val CLIENT_STAGES = listOf(
        "Lead", "Contacted", "Qualified", "Proposal", "Negotiation",
        "Active Client", "Active Partner", "Past Client", "Lost",
    )

    /** Client statuses. */
    val CLIENT_STATUSES = listOf("Prospect", "Active", "Inactive", "Former")
    /** New-client type picker. */
    @Suppress("unused")
    val CLIENT_TYPES = listOf("Corporate", "Individual")

    /** Client source picker options. New-client referral-source picker. */
    val CLIENT_SOURCES = listOf(
        "Google",
        "Facebook",
        "Referral — person", // em dash
        "KC clinic",
        "Academy",
        "Other",
    )

    /** Retainer tier vocabulary and display labels. An empty value = no tier.
     *  Compliance tiers, in order, with their display labels. */
    val TIERS = listOf("tier-a", "tier-b", "tier-c", "tier-d", "partner")
    /**
     * Keys mirror TIERS. A blank tier has no entry, so a lookup for it returns null.
     *
     * Keyed by the complianceTiers values; a tier missing here has no label, because the map
     * lookup returns null.
     */
    val TIER_LABELS = mapOf(
        "tier-a" to "Tier A", "tier-b" to "Tier B", "tier-c" to "Tier C",
        "tier-d" to "Tier D", "partner" to "Partner",
    )

    /** Job and engagement status vocab. Scheduled-work statuses. */
    @Suppress("unused")
    val JOB_STATUSES = listOf("Scheduled", "In Progress", "Done", "Cancelled")
    /** Engagement statuses (includes Planned). */
    @Suppress("unused")
    val ENGAGEMENT_STATUSES = listOf("Planned", "Active", "On Hold", "Complete", "Cancelled")

    /**
     * Client-picker option label: bare `legalName` when unique, `legalName (#id)` for
     * exact-name collisions, so two same-named clients don't look identical in the dropdown.
     */
    fun clientOptionLabel(clients: List<Client>, client: Client): String {
        // The count includes the client itself, so only a value above 1 is a collision. Matching
        // is exact and case-sensitive: "Acme" and "acme" stay bare.
        val dupes = clients.count { it.legalName == client.legalName }
        return if (dupes > 1) "${client.legalName} (#${client.id})" else client.legalName
    }

    /** Options for a client dropdown, aligned 1:1 with [clients]. */
    fun clientOptions(clients: List<Client>): List<String> =
        clients.map { clientOptionLabel(clients, it) }

    /** Resolve a picker selection back to a client id.
     *  [sentinelCount] = leading non-client options (e.g. a "(none)" row at index 0)
     *  whose index shifts the mapping into [clients]; selecting one returns null. */
    fun clientIdAt(clients: List<Client>, options: List<String>, picked: String, sentinelCount: Int = 0): Int? =
        clients.getOrNull(options.indexOf(picked) - sentinelCount)?.id

    /** Board columns = the six fixed stages, then extra stages present in ticket data
     *  (legacy vocab) sorted alphabetically. */
    fun boardStages(tickets: List<Ticket>): List<String> {
        // The fixed stages are always returned, even when they hold no tickets, so columns keep
        // their positions.
        val present = tickets.map { it.status }.distinct()
        // Legacy stages are sorted by plain String order, which is case-sensitive: "Zeta" sorts
        // before "archived".
        val legacy = present.filter { it !in TICKET_STAGES }.sorted()
        return TICKET_STAGES + legacy
    }

    /** All ticket stages, plus the ticket's current stage if it's a legacy value not
     *  in the list — so the status selector always shows the ticket as set. */
    fun stageOptions(current: String): List<String> =
        if (current in TICKET_STAGES) TICKET_STAGES else TICKET_STAGES + current

    /** Priority rank — higher = more urgent (Critical 3 … Low 0). Unknown priorities
     *  rank -1 (below Low). */
    fun priorityRank(priority: String): Int = PRIORITIES.indexOf(priority)

    /** Board card order within a column: priority desc → due date asc (none last) →
     *  newest first. */
    fun sortBoardCards(tickets: List<Ticket>): List<Ticket> =
        tickets.sortedWith(
            compareByDescending<Ticket> { priorityRank(it.priority) }
                .thenBy { t -> t.dueDate?.takeIf { d -> d.isNotBlank() } ?: "9999-12-31" }
                .thenByDescending { it.createdAt },
        )

    /** Group + order tickets into board columns: stage order (incl. legacy stages) →
     *  priority/due/newest within each column. */
    fun groupBoard(tickets: List<Ticket>): List<Pair<String, List<Ticket>>> =
        boardStages(tickets).map { stage ->
            stage to sortBoardCards(tickets.filter { it.status == stage })
        }

    /** Move a ticket one step along the funnel. Returns the new stage, or null if the
     *  move is impossible (already at the end, or the stage isn't a standard one — a
     *  legacy value isn't in the order and must be picked explicitly). */
    fun stepStage(current: String, delta: Int): String? {
        // Anything not in TICKET_STAGES returns -1 here, and that includes legacy values and case
        // variants.
        val idx = TICKET_STAGES.indexOf(current)
        if (idx < 0) return null
        val next = idx + delta
        // Example: "On Hold" + 1 gives "Resolved", while "Closed" + 1 and "New" - 1 both give
        // null. A delta of 2 or more jumps that many stages.
        return if (next in TICKET_STAGES.indices) TICKET_STAGES[next] else null
    }

    /** A ticket is overdue when it is not done and has a non-blank due date strictly
     *  before today. */
    fun isOverdue(dueDate: String?, today: String, done: Boolean): Boolean =
        !done && !dueDate.isNullOrBlank() && dueDate < today

    /** True when the status is one of the terminal/done stages. */
    fun isDone(status: String): Boolean = status == "Resolved" || status == "Closed"

    /** Integer cents → "$1,234" (whole dollars) or "$1,234.50" (non-whole). This is
     *  the canonical cents-based formatter; [formatDollars] (double dollars) routes
     *  through it.
     *
     *  Money off the wire: integer cents (no floats in money). US-grouped
     *  whole dollars, dropping a zero remainder. */
    fun formatCents(cents: Long): String {
        // Locale.US pins comma grouping and no decimal separator for the whole-dollar part,
        // whatever the device locale is.
        // Locale.US fixes comma grouping whatever the device locale is. A new instance is made per
        // call because NumberFormat is not thread-safe.
        val fmt = NumberFormat.getNumberInstance(Locale.US)
        // Integer division drops the cents: 123450 / 100 = 1234.
        // Long division truncates toward zero: -150 cents gives -1 dollar, and -50 gives 0, which
        // loses the sign.
        val dollars: Long = cents / 100
        // abs keeps a minus sign out of the cents digits; `dollars` carries the sign, so -150
        // formats as "$-1.50".
        // % keeps the dividend's sign (-150 % 100 = -50), so abs keeps the cents digits positive.
        val rem: Long = abs(cents % 100)
        // Amounts between -1 and 0 dollars have no sign on the whole-dollar part.
        val sign = if (cents < 0 && dollars == 0L) "-" else ""
        // The remainder is padded to two digits: 5 cents becomes "05", giving "$0.05". 123400
        // gives "$1,234" and 123450 gives "$1,234.50".
        // Examples: 123456 → "$1,234.56", 500 → "$5", 5 → "$0.05", -150 → "$-1.50", -50 →
        // "$-0.50". A whole negative amount carries its sign through dollars: -500 → "$-5".
        return if (rem == 0L) "$${fmt.format(dollars)}" else "$$sign${fmt.format(dollars)}.${rem.toString().padStart(2, '0')}"
    }

    /** Double dollars → delegates to [formatCents]. Empty on null. */
    fun formatDollars(value: Double?): String {
        // Null gives "" rather than "$0", so a missing value stays distinct from zero.
        if (value == null) return ""
        // Rounding is needed because 0.29 * 100 is 28.999999999999996 as a double and would
        // truncate to 28. With rounding, 19.99 becomes 1999.
        val cents: Long = Math.round(value * 100)
        return formatCents(cents)
    }

    /** The retainer tier a client carries — prefers the `tier` field; when it's blank,
     *  falls back to scanning `tags` for a known tier. */
    fun tierOf(client: Client): String {
        // A non-blank `tier` is returned exactly as stored, without trimming or lowercasing, and
        // is not checked against TIERS.
        if (client.tier.isNotBlank()) return client.tier
        // Tags are trimmed and lowercased, so "VIP, Tier-A" yields "tier-a". The first match in
        // tag order wins, and null tags or no match give "".
        return client.tags?.split(",")?.map { it.trim().lowercase() }?.firstOrNull { it in TIERS }.orEmpty()
    }

    /** "Lead · 5" etc. — per-pipeline-stage client counts. */
    fun stageChipCounts(clients: List<Client>): List<Pair<String, Int>> =
        CLIENT_STAGES.map { stage -> stage to clients.count { it.stage == stage } }

    /** "tier-a · 2" etc. — per-tier client counts. */
    fun tierChipCounts(clients: List<Client>): List<Pair<String, Int>> =
        TIERS.map { tier -> tier to clients.count { tierOf(it) == tier } }

    /** "Top sources" — the N most common non-blank lead sources, descending by count, ties
     *  broken alphabetically. */
    fun topSources(clients: List<Client>, limit: Int = 3): List<Pair<String, Int>> =
        clients.map { it.source }
            .filter { it.isNotBlank() }
            .groupingBy { it }
            .eachCount()
            .entries
            .sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key })
            .take(limit)
            .map { it.key to it.value }

    /** Pipeline value = sum of `value` over clients NOT in the Lost stage.
     *  Null values add 0.0. */
    fun pipelineValue(clients: List<Client>): Double =
        clients.filter { it.stage != CLIENT_STAGES.last() }
            .sumOf { it.value ?: 0.0 }

    /** "In Pipeline" = count of clients in any of the in-pipeline stages
     *  (Lead, Contacted, Qualified, Proposal, Negotiation — indices 0..4). */
    fun inPipelineCount(clients: List<Client>): Int =
        clients.count { it.stage in CLIENT_STAGES.subList(0, 5) }

    /** Pipeline card order: `value` desc, legalName asc tie-break. */
    fun sortPipelineCards(clients: List<Client>): List<Client> =
        clients.sortedWith(
            compareByDescending<Client> { it.value ?: 0.0 }
                .thenBy { it.legalName.lowercase() },
        )

    /**
     * Build the query-param map for the ticket directory HTTP call from the current
     * filter state. Absent filters are omitted (all-absent = no filter). Unknown sort
     * labels map to id_desc so they degrade silently.
     */
    fun ticketDirectoryParams(
        q: String,
        stage: String?,
        priority: String?,
        overdueOnly: Boolean,
        unassignedOnly: Boolean,
        noCaseOnly: Boolean,
        adOnly: Boolean,
        sortLabel: String,
    ): Map<String, String> {
        // Labels must match TICKET_SORTS character for character, including the arrow. Any other
        // label falls back to "id_desc", the same as "Newest".
        val sort = when (sortLabel) {
            "Priority high → low" -> "priority"
            "Due soonest" -> "due"
            "Newest" -> "id_desc"
            "Stage order" -> "stage"
            else -> "id_desc"
        }
        // Because `sort` is always added, the map is never empty, even when no filter is set.
        return buildMap {
            if (q.isNotBlank()) put("q", q)
            // Only null omits the key. A non-null stage is sent as given.
            if (stage != null) put("status", stage)
            if (priority != null) put("priority", priority)
            // Boolean filters are sent as "1" only when set. A false flag leaves the key out
            // instead of sending "0".
            if (overdueOnly) put("overdue", "1")
            if (unassignedOnly) put("unassigned", "1")
            if (noCaseOnly) put("noCase", "1")
            if (adOnly) put("adMaterial", "1")
            put("sort", sort)
        }
    }

    /**
     * The "Sorted by" modes offered by the ticket directory.
     * ("Priority high → low" uses the Unicode right-arrow; a plain hyphen would
     * break label matching in `ticketDirectoryParams`.)
     * Shared sort picker labels.
     */
    val TICKET_SORTS = listOf(
        "Newest",
        "Priority high → low",
        "Due soonest",
        "Stage order",
    )

    /**
     * The "Sorted by" modes offered by the client directory; applied locally
     * by [sortClients].
     *
     * Client sort picker labels.
     */
    val CLIENT_SORTS = listOf(
        "Name A–Z", // en-dash, not hyphen
        "Newest",
        "Stage order",
        "Value high → low",
    )

    /**
     * Apply a directory-style [sortLabel] locally to a client list (no
     * server hop). Unknown labels sort by name.
     */
    fun sortClients(clients: List<Client>, sortLabel: String): List<Client> = when (sortLabel) {
        "Name A–Z" -> clients.sortedBy { it.legalName.lowercase() }
        "Newest" -> clients.sortedByDescending { it.createdAt }
        "Stage order" -> clients.sortedWith(
            compareBy<Client> { c ->
                val idx = CLIENT_STAGES.indexOf(c.stage)
                // A stage not in CLIENT_STAGES ranks 99, which places it after all nine known
                // stages. Those unknown stages are then ordered by name.
                if (idx < 0) 99 else idx
            }.thenBy { it.legalName.lowercase() },
        )
        "Value high → low" -> clients.sortedWith(
            compareByDescending<Client> { it.value ?: 0.0 }
                .thenBy { it.legalName.lowercase() },
        )
        else -> clients.sortedBy { it.legalName.lowercase() }
    }

    // ── Case board ───────────────────────────────────────────────────────────────
    // Reuses TICKET_STAGES, priorityRank, isDone from the ticket group above.

    /** Case board columns = the six fixed stages, then extra stages present in data
     *  (legacy vocab surfaces instead of hiding) sorted alphabetically. */
    fun caseBoardStages(cases: List<CaseItem>): List<String> {
        // This uses the same rule as boardStages. All six fixed columns always appear, followed by
        // alphabetically sorted extra statuses.
        val present = cases.map { it.status }.distinct()
        val legacy = present.filter { it !in TICKET_STAGES }.sorted()
        return TICKET_STAGES + legacy
    }

    /** Board card order within a column: priority desc → due-date asc (none last) →
     *  newest first. The same comparator as [sortBoardCards] — only the entity differs. */
    fun sortCaseBoardCards(cases: List<CaseItem>): List<CaseItem> =
        cases.sortedWith(
            compareByDescending<CaseItem> { priorityRank(it.priority) }
                .thenBy { c -> c.dueDate?.takeIf { d -> d.isNotBlank() } ?: "9999-12-31" }
                .thenByDescending { it.createdAt },
        )

    /** Group and order cases into columns: fixed 6 stages (incl. legacy) → priority /
     *  due / newest within each column. */
    fun groupCaseBoard(cases: List<CaseItem>): List<Pair<String, List<CaseItem>>> =
        caseBoardStages(cases).map { stage ->
            stage to sortCaseBoardCards(cases.filter { it.status == stage })
        }

    /**
     * Build the query-param map for the case directory from the current filter state.
     * Same semantics as [ticketDirectoryParams]: absent = omitted. No "no case" or
     * client filter on the cases tab.
     */
    fun caseDirectoryParams(
        q: String,
        stage: String?,
        priority: String?,
        overdueOnly: Boolean,
        unassignedOnly: Boolean,
        adOnly: Boolean,
        sortLabel: String,
    ): Map<String, String> {
        // These labels map exactly as in ticketDirectoryParams. Unknown labels fall back to
        // "id_desc".
        val sort = when (sortLabel) {
            "Priority high → low" -> "priority"
            "Due soonest" -> "due"
            "Newest" -> "id_desc"
            "Stage order" -> "stage"
            else -> "id_desc"
        }
        return buildMap {
            if (q.isNotBlank()) put("q", q)
            if (stage != null) put("status", stage)
            if (priority != null) put("priority", priority)
            if (overdueOnly) put("overdue", "1")
            if (unassignedOnly) put("unassigned", "1")
            // There is no "noCase" key on this endpoint. Every other key matches
            // ticketDirectoryParams.
            if (adOnly) put("adMaterial", "1")
            put("sort", sort)
        }
    }

    /** The "Sorted by" modes offered by the case directory. Case sort picker labels. */
    val CASE_SORTS = listOf(
        "Newest",
        "Priority high → low",
        "Due soonest",
        "Stage order",
    )

    /** Global search result groups: API key to display label. Main-input mode names and their
     *  labels. */
    val SEARCH_GROUPS = listOf(
        "clients" to "Clients",
        "cases" to "Cases",
        "tickets" to "Tickets",
        "assets" to "Assets",
        "invoices" to "Invoices",
        "quotes" to "Quotes",
        "engagements" to "Engagements",
        "knowledge" to "Knowledge",
        "law" to "Law",
        "attachments" to "Attachments",
    )

    // ── Ops: Jobs day-agenda ─────────────────────────────────────────────────────

    /** Group jobs into day buckets (days ascending) and order each day's agenda:
     *  all-day jobs first (they sort as ""), then timed jobs by start time, title as
     *  tie-break. */
    fun groupJobsByDate(jobs: List<Job>): List<Pair<String, List<Job>>> =
        jobs.groupBy { it.workDate }
            .entries
            .sortedBy { it.key }
            .map { (date, dayJobs) ->
                date to dayJobs.sortedWith(
                    compareBy<Job> { if (it.allDay) "" else it.startTime }
                        .thenBy { it.title.lowercase() },
                )
            }

    /** The Sun→Sat month grid (42 cells) containing [anyDay]. Returns [start, end] ISO
     *  dates. */
    fun monthWindow(anyDay: String): Pair<String, String> {
        val first = LocalDate.parse(anyDay).withDayOfMonth(1)
        // ISO dayOfWeek runs Monday=1 to Sunday=7, so % 7 maps Sunday to 0. If the 1st is a
        // Wednesday (3), the grid starts three days earlier, on the Sunday.
        val start = first.minusDays((first.dayOfWeek.value % 7).toLong()) // Sunday
        // 42 cells is six full weeks, which fits any month. The end is inclusive, so it is start +
        // 41 days.
        val end = start.plusDays(41)
        return start.toString() to end.toString()
    }

    /** The Sun→Sat week containing [day]. Returns [start, end] ISO dates. */
    fun weekWindow(day: String): Pair<String, String> {
        val date = LocalDate.parse(day)
        // Same Sunday-start rule as monthWindow: a Sunday maps to itself, and a Saturday backs up
        // six days.
        val start = date.minusDays((date.dayOfWeek.value % 7).toLong()) // Sunday
        // Inclusive end, so Sunday + 6 days is Saturday.
        return start.toString() to start.plusDays(6).toString()
    }
}
