package net.alvorix.app.ui

import java.util.Base64
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/**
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
object Wave161Logic {

    // ── "What you should know" snapshot ─────────────────────────────────

    data class WysFailure(val kind: String, val label: String, val detail: String)

    data class WysChain(val name: String, val ok: Boolean, val archive: String?, val detail: String)

    data class WysBackups(
        val available: Boolean,
        val checkedAt: Long?,
        val chains: List<WysChain>,
        /** The rollup as the server reports it. */
        val allOk: Boolean,
    )

    data class WysAudio(val hash: String, val available: Boolean)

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

    fun parseWys(dashboardField: JsonObject?): Wys? {
        val o = dashboardField ?: return null
        val backups = Phase3Logic.obj(o, "backups")
        val audio = Phase3Logic.obj(o, "audio")
        /**
         * A boolean counts as true only when the value is true; a missing or null one reads as
         * false. Missing counters read as 0, so an absent section shows as empty rather than
         * failing the parse.
         */
        return Wys(
            windowLabel = Phase3Logic.str(o, "windowLabel"),
            failures = Phase3Logic.arr(o, "failures").map { it as JsonObject }.map { f ->
                WysFailure(
                    kind = Phase3Logic.str(f, "kind"),
                    label = Phase3Logic.str(f, "label"),
                    detail = Phase3Logic.str(f, "detail"),
                )
            },
            hasFailures = Phase3Logic.bool(o, "hasFailures") == true,
            newsFiled = Phase3Logic.int(o, "newsFiled") ?: 0,
            newsPublished = Phase3Logic.int(o, "newsPublished") ?: 0,
            threatBriefsDelivered = Phase3Logic.int(o, "threatBriefsDelivered") ?: 0,
            ticketsTouched = Phase3Logic.int(o, "ticketsTouched") ?: 0,
            jobsTouched = Phase3Logic.int(o, "jobsTouched") ?: 0,
            backups = WysBackups(
                available = Phase3Logic.bool(backups, "available") == true,
                checkedAt = Phase3Logic.long(backups, "checkedAt"),
                chains = Phase3Logic.obj(backups, "chains")?.entries?.map { (name, el) ->
                    val c = el as? JsonObject
                    // The chain's name is its key in the "chains" object, so chains come out in
                    // the server's key order.
                    WysChain(
                        name = name,
                        ok = Phase3Logic.bool(c, "ok") == true,
                        archive = Phase3Logic.displayValue("archive", c?.get("archive")),
                        detail = Phase3Logic.str(c, "detail"),
                    )
                } ?: emptyList(),
                allOk = Phase3Logic.bool(backups, "allOk") == true,
            ),
            audio = WysAudio(
                hash = Phase3Logic.str(audio, "hash"),
                available = Phase3Logic.bool(audio, "available") == true,
            ),
        )
    }

    // ── Snapshot audio ──────────────────────────────────────────────────

    /** The audio fetch's resolution. Every state the UI must show has a name. */
    sealed interface WysAudioResult {
        /** Decoded audio bytes + the file extension to hand the system player. */
        data class Ready(val bytes: ByteArray, val extension: String) : WysAudioResult

        /** The server reports no audio available for this hash — a legitimate state, not an error. */
        data object NotGenerated : WysAudioResult

        /** Not authorized OR a missing, empty or undecodable payload. */
        data object Denied : WysAudioResult
    }

    /**
     * Classify the server's audio response. Fail-closed:
     *   • `authorized != true`  → Denied
     *   • `available != true`   → NotGenerated
     *   • missing/empty/invalid base64 → Denied
     *   • otherwise             → Ready(bytes, ext)
     */
    fun parseWysAudio(body: JsonObject): WysAudioResult {
        // Authorization is checked before availability, so a caller who is not authorized gets
        // Denied and never learns whether audio exists for the hash.
        if (Phase3Logic.bool(body, "authorized") != true) return WysAudioResult.Denied
        if (Phase3Logic.bool(body, "available") != true) return WysAudioResult.NotGenerated
        val b64 = Phase3Logic.strOrNull(body, "audioB64") ?: return WysAudioResult.Denied
        val bytes = try {
            // The MIME decoder skips line breaks and other characters outside the base64 alphabet,
            // so wrapped payloads still decode. A malformed payload throws and is mapped to
            // Denied.
            Base64.getMimeDecoder().decode(b64)
        } catch (_: Exception) {
            return WysAudioResult.Denied
        }
        // A present but empty string decodes to zero bytes; that is Denied, never a Ready holding
        // no audio.
        if (bytes.isEmpty()) return WysAudioResult.Denied
        // A missing or unrecognised content type falls back to "mp3", so Ready always carries one
        // of two extensions.
        val ext = when (Phase3Logic.str(body, "contentType")) {
            "audio/mpeg" -> "mp3"
            "audio/wav" -> "wav"
            else -> "mp3"
        }
        return WysAudioResult.Ready(bytes, ext)
    }

    // ── Reading prep (EN/ES) ────────────────────────────────────────────

    /**
     * The non-blank lines of the holder's `prep` for the given language
     * (Spanish for "es", English otherwise). Null when there is no prep or
     * no lines.
     */
    fun prepLines(holder: JsonObject, lang: String): List<String>? {
        val prep = Phase3Logic.obj(holder, "prep") ?: return null
        // The match ignores case, so "ES" selects Spanish; any other tag, such as "fr", falls back
        // to English.
        val key = if (lang.equals("es", ignoreCase = true)) "es" else "en"
        // Entries that are not JSON primitives, and blank strings, are dropped.
        val lines = (prep[key] as? JsonArray)
            ?.mapNotNull { (it as? kotlinx.serialization.json.JsonPrimitive)?.content?.takeIf { s -> s.isNotBlank() } }
            ?: emptyList()
        // An empty result becomes null, so callers handle "no prep" and "no lines" the same way.
        return lines.takeIf { it.isNotEmpty() }
    }

    // ── Lead-source labels ──────────────────────────────────────────────

    /** The known lead source values. */
    val KNOWN_SOURCES = listOf(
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
     * Keyed by the same values as KNOWN_SOURCES; add an entry here whenever a source is added
     * there.
     */
    private val SOURCE_LABELS: Map<String, String> = mapOf(
        "website_contact" to "Website contact",
        "website_refer" to "Website referral",
        "manual" to "Manual",
        "contact-form" to "Contact form",
        "intake-wizard" to "Intake wizard",
        "other" to "Other",
        "academy-owner-reset" to "Academy owner reset",
        "security-scorecard" to "Security scorecard",
    )
}
