/*
 * Turns JSON payload fields into display strings for a knowledge library and an archive list, and
 * checks a chosen upload before sending. Lookup tables pair a stored or query value with its
 * label, and the label helpers search them in either direction with a fixed fallback. Entry and
 * stats helpers combine several fields into one line, joined with " · ". Archive helpers map a row
 * kind to a route and a per-kind summary.
 */
package net.alvorix.app.ui

import java.util.Locale
import kotlinx.serialization.json.JsonObject

/**
 * UI-free helpers: labels, pure formatters, and shape checks.
 */
object KnowledgeArchiveLogic {

    /** Sort options, paired with the query value. */
    val SORTS = listOf(
        "title" to "Title A–Z",
        "newest" to "Newest first",
        "pages" to "Most pages",
        "largest" to "Largest first",
    )

    val CATEGORIES = listOf(
        "Codes & Standards", "Law & Regulation", "Compliance", "Field Practice", "Reference",
    )

    /** Audience choices, paired with the stored value. */
    val AUDIENCES = listOf(
        "none" to "Internal only — clients never see it",
        "all" to "All clients — self-help library",
        "specific" to "Specific client(s) — ids below",
    )

    /**
     * An unknown key yields the Title label, so the result is never null.
     */
    fun sortLabel(key: String) = SORTS.firstOrNull { it.first == key }?.second ?: "Title A–Z"
    /**
     * A label not in SORTS maps to "title", so unknown labels and "Title A–Z" give the same key.
     */
    fun sortKey(label: String) = SORTS.firstOrNull { it.second == label }?.first ?: "title"
    /**
     * Unknown values fall back to the first entry, the internal-only label, matching
     * audienceValue's "none" default.
     */
    fun audienceLabel(value: String) = AUDIENCES.firstOrNull { it.first == value }?.second ?: AUDIENCES[0].second
    fun audienceValue(label: String) = AUDIENCES.firstOrNull { it.second == label }?.first ?: "none"

    /** Derived audience for one entry: "none" unless clientVisible with a non-blank stored audience. */
    fun entryAudience(entry: JsonObject): String {
        // "== true" treats a null lookup result the same as false.
        val visible = PayloadLogic.bool(entry, "clientVisible") == true
        val stored = PayloadLogic.str(entry, "audience")
        // Example: clientVisible true with audience "all" gives "all", and clientVisible true with
        // a blank audience gives "none".
        return if (visible && stored.isNotBlank()) stored else "none"
    }

    /** Formats a byte count as B / KB (1dp) / MB (1dp) / GB (2dp). */
    fun kbSize(n: Long): String = when {
        // Thresholds are powers of 1024, so 1536 gives "1.5 KB". Values below 1024, including zero
        // and negatives, print as raw bytes.
        n < 1024L -> "$n B"
        n < 1024L * 1024 -> String.format("%.1f KB", n / 1024.0)
        n < 1024L * 1024 * 1024 -> String.format("%.1f MB", n / (1024.0 * 1024))
        else -> String.format("%.2f GB", n / (1024.0 * 1024 * 1024))
    }

    /** Stats: totalPages shows "—" until at least one entry is ready; "+" when not complete. */
    fun totalPagesLabel(stats: JsonObject?): String {
        if (stats == null) return "—"
        val ready = PayloadLogic.int(stats, "readyToRead") ?: 0
        // With zero ready entries the total stays hidden even if totalPages is set. Example:
        // readyToRead 3, totalPages 120 and pagesComplete absent give "120 +".
        if (ready == 0) return "—"
        val pages = PayloadLogic.int(stats, "totalPages") ?: 0
        val complete = PayloadLogic.bool(stats, "pagesComplete") == true
        return if (complete) "$pages" else "$pages +"
    }

    /** Card/detail meta line: pages, size and upload info. */
    fun entryMeta(entry: JsonObject): String {
        // Without a housed file, none of the page, size or upload fields are shown.
        if (PayloadLogic.bool(entry, "hasFile") != true) return "Catalog entry — no PDF housed yet."
        val parts = mutableListOf<String>()
        val pages = PayloadLogic.int(entry, "pageCount")
        parts += if (pages != null) "$pages pages" else "Pages —"
        // A missing size is shown as "0 B".
        val l = PayloadLogic.long(entry, "fileSize") ?: 0L
        parts += kbSize(l)
        val at = PayloadLogic.long(entry, "fileUploadedAt")
        // Example: no pageCount, fileSize 2048 and no upload time give "Pages — · 2.0 KB".
        if (at != null && at > 0) {
            val by = PayloadLogic.str(entry, "uploadedByName")
            parts += "Added ${formatEpochMs(at)}" + if (by.isNotBlank()) " by $by" else ""
        }
        return parts.joinToString(" · ")
    }

    /**
     * Decides on clientVisible alone and prints the stored audience as it is, so a blank audience
     * still gives the client-visible text.
     */
    fun audienceChip(entry: JsonObject): String =
        if (PayloadLogic.bool(entry, "clientVisible") == true)
            "Client-visible · ${PayloadLogic.str(entry, "audience")}" else "Internal only"

    fun fileStateChip(entry: JsonObject): String =
        if (PayloadLogic.bool(entry, "hasFile") == true) "Ready to read" else "Awaiting file"

    /** Local pre-checks (PDF only, non-empty, <=250 MB). Null = ok. */
    fun checkFile(name: String?, size: Long): String? = when {
        // Name checks run before size checks, so a null or non-PDF name gets the same message
        // whatever the size. The extension test ignores case, so "A.PDF" passes.
        name == null || name.isBlank() -> "Choose a PDF file."
        !name.lowercase(Locale.ROOT).endsWith(".pdf") -> "Choose a PDF file."
        size <= 0 -> "That file is empty."
        // The limit is 262,144,000 bytes, and a file of exactly that size passes.
        size > 250L * 1024 * 1024 -> "That PDF is larger than 250 MB."
        else -> null
    }

    /**
     * These are the same four kinds that archiveRouteFor maps. Any other kind gets a null route.
     */
    val ARCHIVE_KINDS = listOf("client", "case", "ticket", "asset")

    fun archiveRouteFor(kind: String, id: Int): String? = when (kind) {
        "client" -> "client/$id"
        "ticket" -> "ticket/$id"
        "case" -> "case/$id"
        "asset" -> "asset/$id"
        else -> null
    }

    /** Secondary line on an archive row: per-kind fields plus the archived time. */
    fun archiveRowMeta(row: JsonObject): String {
        // A row without a nested entry object gives an empty line.
        val entry = PayloadLogic.obj(row, "entry") ?: return ""
        val parts = mutableListOf<String>()
        // The kind is read from the row, while the fields come from the nested entry. An unknown
        // kind adds only the archived time, and blank fields are skipped so no empty segments
        // appear.
        when (PayloadLogic.str(row, "kind")) {
            "client" -> {
                PayloadLogic.str(entry, "stage").takeIf { it.isNotBlank() }?.let { parts += it }
                PayloadLogic.str(entry, "contactName").takeIf { it.isNotBlank() }?.let { parts += it }
            }
            "ticket", "case" -> {
                PayloadLogic.str(entry, "status").takeIf { it.isNotBlank() }?.let { parts += it }
                PayloadLogic.str(entry, "clientName").takeIf { it.isNotBlank() }?.let { parts += it }
            }
            "asset" -> {
                PayloadLogic.str(entry, "status").takeIf { it.isNotBlank() }?.let { parts += it }
                PayloadLogic.str(entry, "scope").takeIf { it.isNotBlank() }?.let { parts += it }
            }
        }
        val at = PayloadLogic.long(entry, "archivedAt")
        if (at != null && at > 0) parts += "Archived ${formatEpochMs(at)}"
        return parts.joinToString(" · ")
    }
}
