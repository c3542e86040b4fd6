package net.alvorix.app.ui

import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs

/**
 * Status / filter vocabulary, pipeline stages, and small formatters shared
 * by the UI so chips, pickers and money formatting stay consistent.
 */
object MirrorVocab {

    /** Ticket-and-case workflow statuses. */
    val workflowStatuses = listOf("New", "Open", "In Progress", "On Hold", "Resolved", "Closed")

    /** Priorities, display order low → critical. */
    val priorities = listOf("Low", "Normal", "High", "Critical")

    /** Case types offered by intake forms and filters. */
    val caseTypes = listOf("Assessment", "Incident Response", "Install", "Support", "Audit", "Other")

    /** The nine pipeline stages, in order. */
    val pipelineStages = listOf(
        "Lead", "Contacted", "Qualified", "Proposal", "Negotiation",
        "Active Client", "Active Partner", "Past Client", "Lost",
    )

    /** Client statuses. */
    val clientStatuses = listOf("Prospect", "Active", "Inactive", "Former")

    /** New-client type picker. */
    val clientTypes = listOf("Corporate", "Individual")

    /** New-client referral-source picker. */
    val referralSources = listOf(
        "Google", "Facebook",
        "Referral — person", // em dash
        "KC clinic", "Academy", "Other",
    )

    /** Compliance tiers, in order, with their display labels. */
    val complianceTiers = listOf("tier-a", "tier-b", "tier-c", "tier-d", "partner")
    /**
     * Keyed by the complianceTiers values; a tier missing here has no label, because the map
     * lookup returns null.
     */
    val complianceTierLabels = mapOf(
        "tier-a" to "Tier A", "tier-b" to "Tier B", "tier-c" to "Tier C",
        "tier-d" to "Tier D", "partner" to "Partner",
    )

    /** Scheduled-work statuses. */
    val scheduledStatuses = listOf("Scheduled", "In Progress", "Done", "Cancelled")

    /** Engagement statuses (includes Planned). */
    val engagementStatuses = listOf("Planned", "Active", "On Hold", "Complete", "Cancelled")

    /** Shared sort picker labels. */
    val ticketSorts = listOf("Newest", "Priority high → low", "Due soonest", "Stage order")

    /** Main-input mode names and their labels. */
    val inputModes = listOf(
        "clients" to "Clients", "cases" to "Cases", "tickets" to "Tickets",
        "assets" to "Assets", "invoices" to "Invoices", "quotes" to "Quotes",
        "engagements" to "Engagements", "knowledge" to "Knowledge",
        "law" to "Law", "attachments" to "Attachments",
    )

    /** Case sort picker labels. */
    val caseSorts = listOf("Newest", "Priority high → low", "Due soonest", "Stage order")

    /** Client sort picker labels. */
    val clientSorts = listOf("Name A–Z", "Newest", "Stage order", "Value high → low")

    /**
     * Money off the wire: integer cents (no floats in money). US-grouped
     * whole dollars, dropping a zero remainder.
     */
    fun formatCents(cents: Long): String {
        // Locale.US fixes comma grouping whatever the device locale is. A new instance is made per
        // call because NumberFormat is not thread-safe.
        val nf = NumberFormat.getNumberInstance(Locale.US)
        // Long division truncates toward zero: -150 cents gives -1 dollar, and -50 gives 0, which
        // loses the sign.
        val dollars = cents / 100
        // % keeps the dividend's sign (-150 % 100 = -50), so abs keeps the cents digits positive.
        val rem = abs(cents % 100)
        // Amounts between -1 and 0 dollars have no sign on the whole-dollar part.
        val sign = if (cents < 0 && dollars == 0L) "-" else ""
        // Examples: 123456 → "$1,234.56", 500 → "$5", 5 → "$0.05", -150 → "$-1.50", -50 →
        // "$-0.50". A whole negative amount carries its sign through dollars: -500 → "$-5".
        return if (rem == 0L) "$" + nf.format(dollars)
        else "$" + sign + nf.format(dollars) + "." + rem.toString().padStart(2, '0')
    }
}
