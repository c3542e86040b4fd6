package net.alvorix.app.ui

import kotlinx.serialization.json.JsonObject

/**
 * Pure logic for the operations surfaces: employees, assets, and
 * forms. No Android deps.
 */
object OperationsLogic {

    // ---- Employees ------------------------------------------------------

    /** Employee list filters (label, bucket key). */
    val EMPLOYEE_ROLE_FILTERS: List<Pair<String, String>> = listOf(
        "All" to "All",
        "Owners" to "Owners",
        "Staff" to "Staff",
        "Client access" to "Client",
        "Inactive" to "Inactive",
    )

    /** Role values the role field can post. */
    val ASSIGNABLE_ROLES: List<String> = listOf("OWNER", "STAFF", "Admin", "Client")

    /**
     * QR input may be an asset page URL or a bare code. For URLs, the code is
     * the part after the last "/a/", without trailing slashes or a query.
     */
    fun assetCodeFromInput(raw: String): String {
        // Input without "/a/" is returned trimmed but otherwise unchanged. "/a/XYZ9?src=qr" and
        // "/a/XYZ9/" both give "XYZ9".
        val text = raw.trim()
        return if ("/a/" in text) text.trimEnd('/').substringAfterLast("/a/").substringBefore('?').trimEnd('/') else text
    }

    /** Team members are users whose shell kind is COMMAND. */
    fun isTeam(user: JsonObject): Boolean =
        MirrorNav.shellKind(
            PayloadLogic.str(user, "role"),
            false,
            PayloadLogic.strOrNull(user, "structureRole"),
        ) == MirrorNav.ShellKind.COMMAND

    /** Directory section header: "Team" or "Client access". */
    fun employeeSection(user: JsonObject): String =
        if (isTeam(user)) "Team" else "Client access"

    // ---- Assets ---------------------------------------------------------

    val ASSET_STATUSES: List<String> =
        listOf("In Service", "In Storage", "In Repair", "Retired", "Lost")

    /** Asset list sort options (label, server key). */
    val ASSET_SORTS: List<Pair<String, String>> = listOf(
        "Name A–Z" to "name",
        "Newest" to "newest",
        "Status order" to "status",
        "Review due soonest" to "review",
        "Warranty ending soonest" to "warranty",
    )

    /** Date-alert filter options (label, server key). */
    val ASSET_ALERT_FILTERS: List<Pair<String, String>> = listOf(
        "All dates" to "All",
        "Needs attention" to "alerts",
        "Review overdue" to "review-overdue",
        "Warranty expired" to "warranty-expired",
        "Warranty expiring (30 days)" to "warranty-expiring",
    )

    /** Inventory scope options (label, key). */
    val ASSET_SCOPES: List<Pair<String, String>> = listOf(
        "Sentinel Equipment" to "Sentinel",
        "Client asset" to "Client",
    )

    /** Labels for the date flags that are set, in display order. */
    fun flagLabels(flags: JsonObject?): List<String> {
        // A null flags object yields no labels.
        flags ?: return emptyList()
        val out = mutableListOf<String>()
        // Only a value of true adds a label, and the order of these checks is the display order.
        if (PayloadLogic.bool(flags, "reviewOverdue") == true) out += "Review overdue"
        if (PayloadLogic.bool(flags, "warrantyExpired") == true) out += "Warranty expired"
        if (PayloadLogic.bool(flags, "warrantyExpiring") == true) out += "Warranty expiring"
        return out
    }

    /** "Warranty due 2026-08-01"-style coaching line; blank parts are skipped. */
    fun renewalLabel(renewal: JsonObject): String {
        // Field keys that renewalFieldLabel does not know pass through unchanged, so they show
        // raw.
        val field = renewalFieldLabel(PayloadLogic.str(renewal, "field"))
        val date = PayloadLogic.str(renewal, "date")
        // Every state other than "expired", including a blank one, reads as "due".
        val verb = if (PayloadLogic.str(renewal, "state") == "expired") "expired" else "due"
        // Blank parts are dropped so no stray spaces remain, e.g. a missing date gives "Warranty
        // due".
        return listOf(field, verb, date).filter { it.isNotBlank() }.joinToString(" ")
    }

    /**
     * The short key and its "Expires" form map to the same label.
     */
    fun renewalFieldLabel(field: String): String = when (field) {
        "warranty", "warrantyExpires" -> "Warranty"
        "support", "supportExpires" -> "Support"
        "review" -> "Review"
        else -> field
    }

    // ---- Forms ----------------------------------------------------------

    /** Upload cap: 25 MB. */
    const val FORM_FILE_MAX_BYTES: Int = 25 * 1024 * 1024

    /** PDF-only: extension .pdf plus the %PDF- magic header. */
    fun isPdfUpload(fileName: String, bytes: ByteArray): Boolean =
        fileName.lowercase().endsWith(".pdf") &&
            bytes.size >= 5 &&
            String(bytes.copyOfRange(0, 5), Charsets.US_ASCII) == "%PDF-"

    /** Null when the upload may proceed; otherwise the reason to show. */
    fun uploadPrecheck(fileName: String, bytes: ByteArray): String? = when {
        // The order of checks matters. An empty file gets its own message, and an oversized file
        // reports its size before its type, even when it is not a PDF.
        bytes.isEmpty() -> "That file is empty."
        bytes.size > FORM_FILE_MAX_BYTES -> "That PDF is larger than 25 MB."
        // This rejects a wrong extension (checked case-insensitively) or a header other than
        // "%PDF-", which includes files under 5 bytes.
        !isPdfUpload(fileName, bytes) -> "Form documents must be PDF files."
        else -> null
    }

    /** "184 KB"-style size text. */
    fun formatBytes(size: Long): String = when {
        // Units are binary and KB truncates: 1536 gives "1 KB", 188416 gives "184 KB" and 2621440
        // gives "2.5 MB".
        size < 1024 -> "$size B"
        size < 1024 * 1024 -> "${size / 1024} KB"
        else -> "%.1f MB".format(size / (1024.0 * 1024.0))
    }
}
