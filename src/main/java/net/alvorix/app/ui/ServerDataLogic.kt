package net.alvorix.app.ui

import java.util.Base64
import kotlin.math.abs
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Pure parsing and formatting helpers. All JSON reads go through PayloadLogic.
 *
 *  - [Wys] — "What you shipped" parse of the dashboard `wys` field.
 *  - backup-status parse — chains and summary line.
 *  - [ClientHealth] — render-only parse of the server `clientHealth` object.
 *  - lead-source label resolve + filter export.
 *
 * No health score is computed here — every score/band/signal/trend/deduction
 * is read straight from the server data.
 *
 * Pure helpers for the "What you should know" snapshot (failures, counters,
 * backup-chain health and its audio), reading prep lines (EN/ES) and
 * lead-source labels.
 *
 * Fields are rendered as reported; nothing is recomputed here.
 *
 * `parseWysAudio` turns every response into an explicit state:
 * `Ready` (decoded audio) | `NotGenerated` (no audio available yet) |
 * `Denied` (not authorized, or a missing, empty or undecodable payload).
 */
object ServerDataLogic {

    // ── What-you-shipped ────────────────────────────────────────────────
    // ── "What you should know" snapshot ─────────────────────────────────

    /** One failure row inside the WYS dashboard field. */
    data class WysFailure(
        val kind: String,
        val label: String,
        val detail: String,
    )

    /** One backup chain from the dashboard field. */
    data class WysChain(
        val name: String,
        val ok: Boolean,
        /** Null when no archive value is present. */
        val archive: String?,
        val detail: String,
    )

    /**
     * allOk is only consulted when available is true; see backupsSummaryLine.
     */
    data class WysBackups(
        val available: Boolean,
        val checkedAt: Long?,
        val chains: List<WysChain>,
        /** The rollup as the server reports it. */
        val allOk: Boolean,
    )

    data class WysAudio(val hash: String, val available: Boolean)

    /** Parsed dashboard `wys` field — counts + backups + audio hash + failures. */
    data class Wys(
        val windowLabel: String,
        val failures: List<WysFailure>,
        /** The server's own failure rollup, not recomputed. */
        val hasFailures: Boolean,
        val newsFiled: Int,
        val newsPublished: Int,
        val threatBriefsDelivered: Int,
        val ticketsTouched: Int,
        val jobsTouched: Int,
        val backups: WysBackups,
        val audio: WysAudio,
    )

    /**
     * Parse the dashboard `wys` object. Null when [dashboardField] is null.
     */
    fun parseWys(dashboardField: JsonObject?): Wys? {
        /**
         * Only a null field returns null. Missing members inside it default individually: counts
         * to 0 and flags to false.
         *
         * A boolean counts as true only when the value is true; a missing or null one reads as
         * false. Missing counters read as 0, so an absent section shows as empty rather than
         * failing the parse.
         */
        dashboardField ?: return null
        val backupsObj = PayloadLogic.obj(dashboardField, "backups")
        val chainsObj = PayloadLogic.obj(backupsObj, "chains")
        /**
         * A chain entry that is not an object still yields a row, named by its key, with ok=false.
         */
        val chains = chainsObj?.entries?.map { (name, el) ->
            val c = el as? JsonObject
            // The chain's name is its key in the "chains" object, so chains come out in
            // the server's key order.
            WysChain(
                name = name,
                ok = PayloadLogic.bool(c, "ok") == true,
                archive = PayloadLogic.displayValue("archive", c?.get("archive")),
                detail = PayloadLogic.str(c, "detail"),
            )
        } ?: emptyList()
        val audioObj = PayloadLogic.obj(dashboardField, "audio")
        return Wys(
            windowLabel = PayloadLogic.str(dashboardField, "windowLabel"),
            failures = PayloadLogic.arr(dashboardField, "failures").map { o ->
                WysFailure(
                    kind = PayloadLogic.str(o, "kind"),
                    label = PayloadLogic.str(o, "label"),
                    detail = PayloadLogic.str(o, "detail"),
                )
            },
            hasFailures = PayloadLogic.bool(dashboardField, "hasFailures") == true,
            newsFiled = PayloadLogic.int(dashboardField, "newsFiled") ?: 0,
            newsPublished = PayloadLogic.int(dashboardField, "newsPublished") ?: 0,
            threatBriefsDelivered = PayloadLogic.int(dashboardField, "threatBriefsDelivered") ?: 0,
            ticketsTouched = PayloadLogic.int(dashboardField, "ticketsTouched") ?: 0,
            jobsTouched = PayloadLogic.int(dashboardField, "jobsTouched") ?: 0,
            backups = WysBackups(
                available = PayloadLogic.bool(backupsObj, "available") == true,
                checkedAt = PayloadLogic.long(backupsObj, "checkedAt"),
                chains = chains,
                allOk = PayloadLogic.bool(backupsObj, "allOk") == true,
            ),
            audio = WysAudio(
                hash = PayloadLogic.str(audioObj, "hash"),
                available = PayloadLogic.bool(audioObj, "available") == true,
            ),
        )
    }

    /** Exact backups summary line — available / all-ok / needs-attention. */
    const val BACKUPS_UNAVAILABLE_LINE = "Backup status unavailable"

    fun backupsSummaryLine(b: WysBackups): String = when {
        // Unavailable takes priority, so a stale allOk=true is never shown when the status could
        // not be read.
        !b.available -> BACKUPS_UNAVAILABLE_LINE
        b.allOk -> "Backups: all checks OK"
        else -> "Backups: a check needs attention"
    }

    // ── Briefing audio ──────────────────────────────────────────────────
    // ── Snapshot audio ──────────────────────────────────────────────────

    /** Outcome of unwrapping a wys-audio response (`{authorized,available,audioB64,contentType}`).
     *  The audio fetch's resolution. Every state the UI must show has a name. */
    sealed interface WysAudioResult {
        /**
         * This is a data class holding a ByteArray, so equals and hashCode compare the array
         * reference, not its contents. Two Ready values with identical bytes are not equal.
         *
         * Decoded audio bytes + the file extension to hand the system player.
         */
        data class Ready(val bytes: ByteArray, val extension: String) : WysAudioResult

        /** Authorized, but no audio has been generated. The server reports no audio available for
         *  this hash — a legitimate state, not an error. */
        data object NotGenerated : WysAudioResult

        /** Not authorized / malformed body. Not authorized OR a missing, empty or undecodable
         *  payload. */
        data object Denied : WysAudioResult
    }

    const val AUDIO_NOT_GENERATED_LINE = "Briefing audio not generated yet."

    /**
     * Decode a wys-audio response: base64-decode `audioB64` into bytes and pick the
     * file extension from `contentType` (audio/wav → wav, otherwise mp3).
     *
     * Classify the server's audio response. Fail-closed:
     *   • `authorized != true`  → Denied
     *   • `available != true`   → NotGenerated
     *   • missing/empty/invalid base64 → Denied
     *   • otherwise             → Ready(bytes, ext)
     */
    fun parseWysAudio(body: JsonObject): WysAudioResult {
        // Authorization is checked before availability, so an unauthorized body is Denied even
        // when it also says available.
        // Authorization is checked before availability, so a caller who is not authorized gets
        // Denied and never learns whether audio exists for the hash.
        if (PayloadLogic.bool(body, "authorized") != true) return WysAudioResult.Denied
        if (PayloadLogic.bool(body, "available") != true) return WysAudioResult.NotGenerated
        // Available but with no audioB64 string counts as a malformed body (Denied), not
        // NotGenerated.
        val b64 = PayloadLogic.strOrNull(body, "audioB64") ?: return WysAudioResult.Denied
        val bytes = try {
            // The MIME decoder skips line breaks and other characters outside the base64 alphabet,
            // so wrapped payloads decode. Any decode exception is reported as Denied rather than
            // thrown to the caller.
            // The MIME decoder skips line breaks and other characters outside the base64 alphabet,
            // so wrapped payloads still decode. A malformed payload throws and is mapped to
            // Denied.
            Base64.getMimeDecoder().decode(b64)
        } catch (e: Exception) {
            return WysAudioResult.Denied
        }
        // A payload that decodes to zero bytes is treated as malformed, so Ready never carries an
        // empty array.
        // A present but empty string decodes to zero bytes; that is Denied, never a Ready holding
        // no audio.
        if (bytes.isEmpty()) return WysAudioResult.Denied
        val contentType = PayloadLogic.str(body, "contentType")
        // Any content type other than audio/wav, including an empty or unknown one, yields mp3.
        // A missing or unrecognised content type falls back to "mp3", so Ready always carries one
        // of two extensions.
        val ext = when (contentType) {
            "audio/mpeg" -> "mp3"
            "audio/wav" -> "wav"
            else -> "mp3"
        }
        return WysAudioResult.Ready(bytes, ext)
    }

    // ── Client health ───────────────────────────────────────────────────

    data class HealthDeduction(val label: String, val points: Int)

    /** Mirror of the server `clientHealth` object — render-only. */
    data class ClientHealth(
        /** e.g. 'insufficient' when there is too little history. */
        val state: String,
        val score: Int?,
        /** Band label (e.g. Good / At risk) or null when absent. */
        val band: String?,
        val openTickets: Int,
        val oldestOpenTicketAgeDays: Int,
        val overdueInvoices: Int,
        val expiringAssets: Int,
        val daysSinceContact: Long?,
        val deductions: List<HealthDeduction>,
        /** 'up' | 'down' | 'flat' or another server value. */
        val trendDirection: String,
        val trendDelta: Int?,
        val trendBaselineScore: Int?,
        val trendBaselineAt: Long?,
    )

    /**
     * Parse a data object's optional `clientHealth` field. Null when absent.
     * Reads are direct from the server data — no scoring math here.
     */
    fun parseClientHealth(data: JsonObject?): ClientHealth? {
        val h = PayloadLogic.obj(data, "clientHealth") ?: return null
        /**
         * When the signals or trend block is missing, counts default to 0 and nullable fields stay
         * null. In that case trendLine returns null.
         */
        val signals = PayloadLogic.obj(h, "signals")
        val trend = PayloadLogic.obj(h, "trend")
        return ClientHealth(
            state = PayloadLogic.str(h, "state"),
            score = PayloadLogic.int(h, "score"),
            band = PayloadLogic.strOrNull(h, "band"),
            openTickets = PayloadLogic.int(signals, "openTickets") ?: 0,
            oldestOpenTicketAgeDays = PayloadLogic.int(signals, "oldestOpenTicketAgeDays") ?: 0,
            overdueInvoices = PayloadLogic.int(signals, "overdueInvoices") ?: 0,
            expiringAssets = PayloadLogic.int(signals, "expiringAssets") ?: 0,
            daysSinceContact = PayloadLogic.long(signals, "daysSinceContact"),
            deductions = PayloadLogic.arr(h, "deductions").map { o ->
                HealthDeduction(
                    label = PayloadLogic.str(o, "label"),
                    points = PayloadLogic.int(o, "points") ?: 0,
                )
            },
            trendDirection = PayloadLogic.str(trend, "direction"),
            trendDelta = PayloadLogic.int(trend, "delta"),
            trendBaselineScore = PayloadLogic.int(trend, "baselineScore"),
            trendBaselineAt = PayloadLogic.long(trend, "baselineAt"),
        )
    }

    /** Neutral copy shown when the server reports too little history to score. */
    const val HEALTH_INSUFFICIENT_COPY: String = "Not enough history to score this client yet."

    /** True when the score card should render the insufficient copy instead of a number. */
    fun isInsufficient(h: ClientHealth): Boolean = h.state == "insufficient" || h.score == null

    /** Colour key for a band: good/fair/atrisk/critical/none. */
    fun bandColorKey(band: String?): String = when (band) {
        "Good" -> "good"
        "Fair" -> "fair"
        "At risk" -> "atrisk"
        "Critical" -> "critical"
        else -> "none"
    }

    /**
     * Trend line rendered from the server trend block. The phrasing follows the
     * server's direction; null when delta or baseline is missing or the direction is unknown.
     */
    fun trendLine(h: ClientHealth, baselineDate: String?): String? {
        // The wording comes only from trendDirection. The sign of delta is dropped, so a delta of
        // -7 with direction "down" and baseline 72 gives "Down 7 from 72".
        val delta = h.trendDelta ?: return null
        val base = h.trendBaselineScore ?: return null
        val d = abs(delta)
        val core = when (h.trendDirection) {
            "up" -> "Up $d from $base"
            "down" -> "Down $d from $base"
            "flat" -> "Flat at $base"
            else -> return null
        }
        // baselineDate is already formatted by the caller and is appended after " on ". When it is
        // null the core line is returned unchanged.
        return if (baselineDate != null) "$core on $baselineDate" else core
    }

    // ── Site photos timeline ────────────────────────────────────────────

    data class PhotoGroup(val stageLabel: String, val photos: List<JsonObject>)

    /**
     * Group consecutive site photos by stageLabel (timeline order = insertion). A
     * phase change starts a new block; photos without a stage are labelled "Other".
     */
    fun photoGroups(entries: List<JsonObject>): List<PhotoGroup> {
        /**
         * Only adjacent photos with the same label merge. Labels A, A, B, A give three groups: [A
         * x2], [B], [A].
         */
        val out = ArrayList<PhotoGroup>()
        for (e in entries) {
            // A blank stageLabel becomes "Other", so it merges with a neighbouring photo whose
            // label is literally "Other".
            val label = PayloadLogic.str(e, "stageLabel").ifBlank { "Other" }
            val last = out.lastOrNull()
            if (last != null && last.stageLabel == label) {
                // PhotoGroup holds an immutable list, so the last group is replaced with a copy
                // that has the photo appended.
                out[out.lastIndex] = last.copy(photos = last.photos + e)
            } else {
                out.add(PhotoGroup(label, listOf(e)))
            }
        }
        return out
    }

    /**
     * Label beneath a photo: caption, then original filename, then file name,
     * falling back to "Photo".
     */
    fun photoLabel(photo: JsonObject): String {
        val caption = PayloadLogic.str(photo, "caption")
        if (caption.isNotBlank()) return caption
        val orig = PayloadLogic.str(photo, "originalFilename")
        if (orig.isNotBlank()) return orig
        val name = PayloadLogic.str(photo, "fileName")
        if (name.isNotBlank()) return name
        return "Photo"
    }

    // ── Prep lines ──────────────────────────────────────────────────────
    // ── Reading prep (EN/ES) ────────────────────────────────────────────

    /**
     * The lang-matched prep lines from the holder's `prep` object, or null when
     * there is none or it has no non-blank lines.
     *
     * The non-blank lines of the holder's `prep` for the given language
     * (Spanish for "es", English otherwise). Null when there is no prep or
     * no lines.
     */
    fun prepLines(holder: JsonObject, lang: String): List<String>? {
        val prep = PayloadLogic.obj(holder, "prep") ?: return null
        // Only "es" (any case) selects Spanish; every other value, such as "fr", reads the "en"
        // list. There is no fallback to "en" when "es" is absent.
        // The match ignores case, so "ES" selects Spanish; any other tag, such as "fr", falls back
        // to English.
        val key = if (lang.equals("es", ignoreCase = true)) "es" else "en"
        val arr = prep[key] as? JsonArray ?: return null
        // Non-primitive entries and blank strings are dropped.
        // Entries that are not JSON primitives, and blank strings, are dropped.
        val lines = arr.mapNotNull { (it as? JsonPrimitive)?.content?.takeIf(String::isNotBlank) }
        // An empty result becomes null, so callers handle "no usable lines" the same as "no prep".
        // An empty result becomes null, so callers handle "no prep" and "no lines" the same way.
        return lines.ifEmpty { null }
    }

    // ── Lead-source filter export ───────────────────────────────────────
    // ── Lead-source labels ──────────────────────────────────────────────

    /** Known lead-source enums, in canonical order. The known lead source values. */
    val LEAD_SOURCES: List<String> = listOf(
        "website_contact",
        "website_refer",
        "manual",
        "contact-form",
        "intake-wizard",
        "other",
        "academy-owner-reset",
        "security-scorecard",
    )

    /**
     * Offline label map for the known lead sources.
     *
     * Keyed by the same values as LEAD_SOURCES; add an entry here whenever a source is added
     * there.
     */
    private val LEAD_SOURCE_LABELS: Map<String, String> = mapOf(
        "website_contact" to "Website contact",
        "website_refer" to "Website referral",
        "manual" to "Manual",
        "contact-form" to "Contact form",
        "intake-wizard" to "Intake wizard",
        "other" to "Other",
        "academy-owner-reset" to "Academy owner reset",
        "security-scorecard" to "Security scorecard",
    )

    /**
     * Resolve a lead-source enum to a human label offline. Known enums map to their
     * label; an unknown value is split into words and its first letter capitalised.
     */
    fun leadSourceLabel(source: String): String {
        // The input is trimmed and lowercased before lookup, so " Manual " resolves to "Manual".
        val key = source.trim().lowercase()
        LEAD_SOURCE_LABELS[key]?.let { return it }
        if (key.isBlank()) return "Other"
        // For an unknown value, "_" and "-" become word breaks and only the first letter of the
        // whole label is capitalised. "referral_partner-program" becomes "Referral partner
        // program". A value made only of separators, such as "_-", ends up empty and falls back to
        // "Other".
        return key.replace('_', ' ').replace('-', ' ')
            .split(' ')
            .filter { it.isNotBlank() }
            .joinToString(" ") { it.lowercase() }
            .replaceFirstChar { it.uppercase() }
            .ifEmpty { "Other" }
    }

    /** Filter chips: (enum, label) pairs for the known sources, in canonical order. */
    fun leadSourceFilters(): List<Pair<String, String>> =
        LEAD_SOURCES.map { it to leadSourceLabel(it) }
}
