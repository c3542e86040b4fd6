package net.alvorix.app.ui

import java.util.Locale

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Pure, Compose-free logic of the OSINT Toolkit hub: the tile catalogue, the report
 * reading-view model, IP-intelligence coordinate recovery, username variants, scan
 * pivots, the dork-pack preview, the history list's severity facts and the EXIF
 * viewer's row model.
 *
 * Every function here is a pure function of its input: no Android access, no
 * context/clock/IO injection, no Compose state — the same discipline as [PayloadLogic].
 */
object OsintLogic {

    // ── Fixed report wording ─────────────────────────────────────────────────────

    const val POSSIBLE_MATCH_LABEL = "POSSIBLE MATCH — identity not verified"

    const val NO_RECORDS_LABEL = "No public records located in the sources searched"

    /**
     * The quoted labels match confidenceLabel's "record" and "mention" wording apart from case.
     * Change them together.
     */
    const val REPORT_FOOTER = "Methodology and legality: compiled exclusively from publicly available sources on the date shown, by the Bluefinch OSINT Toolkit. Findings labeled \"confirmed public record\" come from official or primary public records; findings labeled \"unverified mention\" come from news or aggregator reporting and are leads, not records. Not a consumer report under the FCRA; not for use in employment, housing, credit, or insurance eligibility decisions."

    const val CRIMINAL_FOOTER = "Public sources may miss sealed, expunged, juvenile, or non-digitized records. A name match is a possible match only — identity is not verified by this compilation. This compilation is not an FCRA consumer report and is not, by itself, a lawful basis for employment, housing, or credit eligibility decisions."

    const val WALLET_NOTE = "An address is not an identity. Only public chain facts are shown; no dollar value is stated anywhere in this result (no price source is consulted)."

    const val BREACH_COVERAGE_LINE = "Corpora searched: XposedOrNot + LeakCheck public index. Have I Been Pwned is NOT covered — its account lookup requires a paid key."

    /** The `source` name of the IP-intelligence entry that carries map coordinates. */
    const val IP_INTEL_SOURCE = "IP intelligence (allocation & geo)"

    // ── The hub catalogue ────────────────────────────────────────────────────────

    /**
     * One hub tile. [typeKey] is the server search type the tile runs (null when it
     * runs none), [kind] tells identifier lookups from other tools, [manual] marks
     * hand-opened link packs and [chip] is an optional badge.
     */
    data class Tool(
        val id: String,
        val title: String,
        val subtitle: String,
        val group: Group,
        val typeKey: String? = null,
        val kind: String = "identifier",
        val manual: Boolean = false,
        val chip: String? = null,
    )

    /** The hub's sections, in display order. */
    enum class Group(val title: String, val subtitle: String) {
        /**
         * Declaration order is display order. GROUPS filters Group.entries, so reordering these
         * constants reorders the hub sections.
         */
        IDENTITY("Identity", "Handles, inboxes, people and places"),
        NETWORK("Network", "Domains, addresses, chains and search craft"),
        VEHICLES_AIR("Vehicles & Air", "Plates, VINs, tails and callsigns"),
        BACKGROUND("Background", "Public-records background battery"),
        BREACH("Breach", "Exposure checks and the breach register"),
        ON_DEVICE("On-device", "Tools that never leave this phone"),
    }

    /**
     * The grouped hub. Descriptions say *what the lookup checks*, never a reputation
     * or a verdict.
     */
    val TOOLS: List<Tool> = listOf(
        // Identity.
        Tool("username", "Username sweep", "Profile checks across public sites — variations swept server-side", Group.IDENTITY, typeKey = "username"),
        Tool("email", "Email check", "Validation, exposure and profile traces", Group.IDENTITY, typeKey = "email"),
        Tool("name", "Name / person", "Court, campaign, filings and news records", Group.IDENTITY, typeKey = "name"),
        Tool("phone", "Phone", "Carrier, region and reputation checks", Group.IDENTITY, typeKey = "phone"),
        Tool("address", "Address", "Property routes, news and archive traces", Group.IDENTITY, typeKey = "address"),
        Tool("peopleLinks", "People-search link pack", "Pre-filled manual lookups — opened by hand, never scraped", Group.IDENTITY, typeKey = "name", manual = true),

        // Network.
        Tool("domain", "Domain intel", "Registration, DNS, certificates, archive", Group.NETWORK, typeKey = "domain"),
        Tool("ip", "IP intel", "RDAP, reverse DNS, allocation & geo", Group.NETWORK, typeKey = "ip"),
        Tool("subdomains", "Subdomain finder", "Certificate transparency + live DNS wordlist sweep", Group.NETWORK, typeKey = "subdomain"),
        Tool("dns", "DNS explorer", "Every record type, DMARC, DKIM guesses, DNSSEC state", Group.NETWORK, typeKey = "dns"),
        Tool("siteInspector", "Site inspector", "TLS certificate, response headers and tech facts", Group.NETWORK, typeKey = "site"),
        Tool("btc", "Bitcoin wallet", "Balance and totals in BTC and satoshis — never a dollar value", Group.NETWORK, typeKey = "btc"),
        Tool("eth", "Ethereum wallet", "Balance and totals in ETH and wei — never a dollar value", Group.NETWORK, typeKey = "eth"),
        Tool("dork", "Dork pack generator", "On-device preview — the graded pack ships inside server reports", Group.NETWORK, chip = "ON-DEVICE PREVIEW"),

        // Vehicles & air.
        Tool("plate", "License plate", "Format check and lawful official routes", Group.VEHICLES_AIR, typeKey = "plate"),
        Tool("vin", "VIN decode", "Factory build data from the VIN decoder", Group.VEHICLES_AIR, typeKey = "vin"),
        Tool("tail", "FAA tail number", "Aircraft registry record for an N-number", Group.VEHICLES_AIR, typeKey = "tail"),
        Tool("callsign", "Amateur callsign", "Callook record and FCC routes", Group.VEHICLES_AIR, typeKey = "callsign"),

        // Background.
        Tool("criminal", "Criminal background", "Public-information battery — possible matches only", Group.BACKGROUND, kind = "criminal"),
        Tool("archive", "Wayback snapshot browser", "Capture history and replay links for a site, back to its first snapshot", Group.BACKGROUND, typeKey = "archive"),

        // Breach.
        Tool("emailBreach", "Email breach check", "Two corpora, graded separately — HIBP not covered", Group.BREACH, typeKey = "breach"),
        Tool("breachRegister", "Breach Intel register", "The living breach register and circulation intel", Group.BREACH),

        // On-device.
        Tool("exif", "Image EXIF viewer", "On-device only — photo metadata, nothing uploaded", Group.ON_DEVICE, chip = "ON-DEVICE"),
    )

    /** Every non-empty group, in catalogue order (the declaration order of [Group]). */
    val GROUPS: List<Group> = Group.entries.filter { g -> TOOLS.any { it.group == g } }

    /** The tools belonging to [group], in catalogue order. */
    fun toolsInGroup(group: Group): List<Tool> = TOOLS.filter { it.group == group }

    /** The tool with [id], or null for an unknown id. */
    fun tool(id: String): Tool? = TOOLS.firstOrNull { it.id == id }

    /**
     * True when an identifier tool runs the server [typeKey]. Manual-only tiles
     * (people-search links) never count: they are not runnable identifier lookups.
     */
    fun typeHasDedicatedTool(typeKey: String): Boolean =
        TOOLS.any { it.typeKey == typeKey && it.kind == "identifier" && !it.manual }

    // ── Result reading view ──────────────────────────────────────────────────────

    /**
     * The grade vocabulary of the source reading view: a source either returned
     * hits, returned none, could not answer, or is a manual lookup.
     */
    enum class Grade(val label: String) {
        HIT("Hit"),
        NO_HIT("No hit"),
        UNAVAILABLE("Unavailable"),
        MANUAL("Manual step"),
    }

    /**
     * A source's grade from its stored `status`: `found` = hits, `not_found` = no
     * hit, `manual` = manual steps. Anything else reads Unavailable.
     */
    fun gradeForStatus(status: String?): Grade = when (status?.trim()?.lowercase()) {
        "found" -> Grade.HIT
        "not_found" -> Grade.NO_HIT
        "manual" -> Grade.MANUAL
        else -> Grade.UNAVAILABLE
    }

    /**
     * The reading-view label for a finding's `confidence`. `possible` keeps the
     * "POSSIBLE MATCH — identity not verified" wording verbatim — the phrase
     * [carriesPossibleMatch] keys on. An unrecognized non-blank confidence is shown
     * as stored; a null or blank one falls back to the neutral "Reference".
     */
    fun confidenceLabel(confidence: String?): String = when (confidence?.trim()?.lowercase()) {
        "record" -> "Confirmed public record"
        "mention" -> "Unverified mention"
        "possible" -> POSSIBLE_MATCH_LABEL
        "info" -> "Reference"
        else -> confidence?.takeIf { it.isNotBlank() } ?: "Reference"
    }

    /** True when the confidence is `possible` or any of [texts] carries the POSSIBLE MATCH wording. */
    fun carriesPossibleMatch(confidence: String?, texts: List<String?>): Boolean {
        // The confidence test folds case, but the text test is case-sensitive.
        // POSSIBLE_MATCH_LABEL contains the exact phrase, so confidenceLabel("possible") output is
        // recognised.
        if (confidence?.trim()?.lowercase() == "possible") return true
        // Null texts count as no match.
        return texts.any { it?.contains("POSSIBLE MATCH") == true }
    }

    /**
     * [raw] trimmed, when it is an http(s) URL with a host part; null for blank
     * input, any other scheme, or an empty authority.
     */
    fun openableUrl(raw: String?): String? {
        // Whitespace-only input is treated as absent.
        val u = raw?.trim()?.takeIf { it.isNotBlank() } ?: return null
        val lower = u.lowercase()
        if (!lower.startsWith("https://") && !lower.startsWith("http://")) return null
        val afterScheme = u.substringAfter("://", "")
        return if (afterScheme.isNotBlank() && !afterScheme.startsWith("/")) u else null
    }

    /**
     * One source entry as the reading view renders it — the typed shape of an
     * element of the stored `sources[]`. The per-source `url` is optional and
     * modeled null when absent.
     */
    data class SourceEntry(
        val source: String,
        val status: String,
        val summary: String?,
        val note: String?,
        val confidence: String?,
        val findings: List<SourceFinding>,
        val url: String? = null,
    )

    /** One finding as the reading view renders it. */
    data class SourceFinding(
        val title: String,
        val detail: String?,
        val url: String?,
    )

    /** Parses one `sources[]` element. */
    fun parseSourceEntry(result: JsonObject): SourceEntry = SourceEntry(
        source = PayloadLogic.str(result, "source"),
        status = PayloadLogic.str(result, "status"),
        summary = PayloadLogic.strOrNull(result, "summary"),
        note = PayloadLogic.strOrNull(result, "note"),
        confidence = PayloadLogic.strOrNull(result, "confidence"),
        findings = PayloadLogic.arr(result, "findings").map { f ->
            SourceFinding(
                title = PayloadLogic.str(f, "title"),
                detail = PayloadLogic.strOrNull(f, "detail"),
                url = PayloadLogic.strOrNull(f, "url"),
            )
        },
        url = PayloadLogic.strOrNull(result, "url"),
    )

    // ── Map coordinates (IP intelligence) ────────────────────────────────────────

    /**
     * Recovers the IP-intelligence lat/lon for the map preview. The raw result is
     * searched for a structured `{lat/latitude, lon/lng/longitude}` pair (in the
     * source row, then in any of its findings); ONLY when no structured pair exists
     * does it fall back to an unambiguous decimal "lat, lon" pair in the
     * summary/note/finding text ([extractCoordinates]). Non-IP sources always
     * answer null.
     */
    fun ipIntelCoordinates(result: JsonObject): Pair<Double, Double>? {
        // Comparison ignores case; every other source returns null before any field is read.
        if (!PayloadLogic.str(result, "source").equals(IP_INTEL_SOURCE, ignoreCase = true)) return null
        structuredPair(result)?.let { return it }
        // The first finding with a valid structured pair wins, even if earlier text mentions a
        // different pair.
        for (f in PayloadLogic.arr(result, "findings")) structuredPair(f)?.let { return it }
        // Texts are scanned in this order: summary, note, then each finding's title and detail.
        val texts = listOfNotNull(
            PayloadLogic.strOrNull(result, "summary"),
            PayloadLogic.strOrNull(result, "note"),
        ) + PayloadLogic.arr(result, "findings").flatMap { f ->
            listOfNotNull(PayloadLogic.strOrNull(f, "title"), PayloadLogic.strOrNull(f, "detail"))
        }
        // The return inside forEach leaves ipIntelCoordinates itself, so the first text with a
        // pair wins.
        texts.forEach { t -> extractCoordinates(t)?.let { return it } }
        return null
    }

    /** lat/lon as number or string inside [obj]; null when either half is missing or out of range. */
    private fun structuredPair(obj: JsonObject): Pair<Double, Double>? {
        fun numericField(vararg keys: String): Double? {
            for (k in keys) {
                // JsonNull is a JsonPrimitive whose content does not parse as a number. Like an
                // unparsable string, it falls through to the next alias, so
                // {"lat":"x","latitude":40.1} yields 40.1.
                val raw = (obj[k] as? JsonPrimitive)?.content ?: continue
                raw.toDoubleOrNull()?.let { return it }
            }
            return null
        }
        val lat = numericField("lat", "latitude") ?: return null
        val lon = numericField("lon", "lng", "longitude") ?: return null
        // Both bounds are inclusive. NaN fails the range test, so "NaN" reads as no pair rather
        // than a coordinate.
        return if (lat in -90.0..90.0 && lon in -180.0..180.0) lat to lon else null
    }

    /** First UNAMBIGUOUS decimal "lat, lon" pair in free text (needs a 3+ digit fraction each side). */
    fun extractCoordinates(text: String?): Pair<Double, Double>? {
        if (text.isNullOrBlank()) return null
        // COORD_PAIR is declared further down but is only read at call time, after the object has
        // initialised. Matches do not overlap. "123.456, 40.712, -74.006" yields the out-of-range
        // 123.456/40.712 first and skips it; its digits are consumed, so 40.712 can no longer pair
        // with -74.006 and null is returned.
        for (m in COORD_PAIR.findAll(text)) {
            val lat = m.groupValues[1].toDoubleOrNull() ?: continue
            val lon = m.groupValues[2].toDoubleOrNull() ?: continue
            // The out-of-range test alone decides. "12.345, 67.890" is accepted because both
            // halves are in range.
            if (lat in -90.0..90.0 && lon in -180.0..180.0) return lat to lon
        }
        return null
    }

    /** The coordinate badge text shown under the map preview — exact digits, fixed format. */
    fun coordinateReadout(lat: Double, lon: Double): String =
        String.format(Locale.US, "LAT %.6f · LON %.6f", lat, lon)

    /** The badge text for a free-text hit, or null when it carries no pair. */
    fun coordinateReadout(text: String?): String? =
        extractCoordinates(text)?.let { (lat, lon) -> coordinateReadout(lat, lon) }

    // ── Report history ───────────────────────────────────────────────────────────

    /**
     * The report history's severity order. A monotone rank for ordering:
     * unknown/none is 0 (below low).
     */
    fun severityRank(severity: String?): Int = when (severity?.trim()?.lowercase()) {
        "critical" -> 4
        "high" -> 3
        "medium" -> 2
        "low" -> 1
        else -> 0
    }

    /**
     * The severity value the filter compares to: a known severity (critical, high,
     * medium, low) trimmed and lowercased; unknown or null reads as `"low"`.
     */
    fun severityKey(severity: String?): String =
        severity?.trim()?.lowercase()?.takeIf { it in setOf("critical", "high", "medium", "low") } ?: "low"

    // ── Username variations ──────────────────────────────────────────────────────

    /** Allowed handle grammar for generated variants: platform-safe single handles. */
    private val HANDLE_OK = Regex("^[a-z0-9][a-z0-9._-]{1,38}[a-z0-9]$|^[a-z0-9]{2,40}$")

    /**
     * Generated username variants for the sweep's variations toggle: case
     * folding, separator swaps, common affixes, and a first/last initial splice
     * for separated names. Output is DETERMINISTIC (insertion order — same input,
     * same list), deduplicated, lowercase, platform-safe, and capped at [max]
     * (at least 1).
     */
    fun usernameVariants(raw: String, max: Int = 12): List<String> {
        // Only one leading "@" is removed, after trimming. "@@x" keeps its second "@", so the base
        // fails HANDLE_OK and only the affixed forms are tried.
        val base = raw.trim().removePrefix("@").lowercase()
        if (base.length < 2) return emptyList()
        // The LinkedHashSet does the deduplication and keeps first-insertion order. That order is
        // what makes the output deterministic and decides which variants survive the cap.
        val out = LinkedHashSet<String>()

        fun add(v: String) {
            val c = v.lowercase().trim()
            // The shown grammar allows only a-z, 0-9, ".", "_" and "-", with an alphanumeric first
            // and last character. A handle with a space in it, such as "john doe", is rejected in
            // every form, so the result is an empty list.
            if (c.length in 2..40 && HANDLE_OK.matches(c) && !c.startsWith(".") && !c.endsWith(".")) {
                out.add(c)
            }
        }

        // The base goes in first, so when it is valid it is always element 0 and survives any cap.
        add(base)                                      // case folding
        // Separator runs collapse because blank pieces are dropped. "a..b" and "a-_b" both split
        // to ["a", "b"].
        val parts = base.split('.', '_', '-').filter { it.isNotBlank() }
        // This needs a separator between two non-empty pieces. "john." splits to ["john"] and
        // takes the else branch.
        if (parts.size >= 2) {
            add(parts.joinToString(""))                // separators stripped
            add(parts.joinToString("."))
            add(parts.joinToString("_"))
            // Only the first and last parts are used. "ann.b.cole" splices to "acole" and "annc";
            // the middle part is dropped.
            add("${parts.first().take(1)}${parts.last()}")   // first-initial splice
            add("${parts.first()}${parts.last().take(1)}")   // last-initial splice
        } else {
            add(base.replace('.', '_'))                // separator swap
            add(base.replace('_', '.'))
        }
        // Affixes attach to the base, not to the joined forms. "john.doe" gives five unique split
        // variants plus these seven, so exactly 12 fit the default cap.
        add("${base}1")                                // common affixes
        add("${base}01")
        add("${base}123")
        // Prefixed affixes can pass where the base did not. "_john" is rejected, but "the_john"
        // starts alphanumeric and is kept.
        add("the$base")
        add("real$base")
        // A base longer than 32 characters makes this exceed 40 characters, so it is dropped.
        add("${base}official")
        add("its$base")
        // A max of zero or less is raised to 1. When the base itself is invalid, that single entry
        // is the first variant that passed.
        return out.take(max.coerceAtLeast(1))
    }

    // ── Scan pivots ──────────────────────────────────────────────────────────────

    /** A related scan suggested by a finished report. */
    data class Pivot(
        /** The finding's `fromType`. */
        val fromType: String,
        /** The value to run. */
        val value: String,
        /** The suggested server search type. */
        val type: String,
        /** Human label; the type when the stored label is absent or blank. */
        val label: String,
    )

    /**
     * Parses the stored `pivots[]`. A row missing type or value is skipped (no
     * actionable chip without both); unknown keys are ignored.
     */
    fun parsePivots(obj: JsonObject?): List<Pivot> =
        PayloadLogic.arr(obj, "pivots").mapNotNull { p ->
            val type = PayloadLogic.strOrNull(p, "type")?.takeIf { it.isNotBlank() }
                ?: return@mapNotNull null
            /**
             * A blank value is skipped like a missing one, and type is checked first.
             */
            val value = PayloadLogic.strOrNull(p, "value")?.takeIf { it.isNotBlank() }
                ?: return@mapNotNull null
            Pivot(
                fromType = PayloadLogic.str(p, "fromType"),
                value = value,
                type = type,
                label = PayloadLogic.strOrNull(p, "label")?.takeIf { it.isNotBlank() } ?: type,
            )
        }

    /**
     * JSON body for running a pivot: the parent search id plus the pivot's
     * identifier.
     */
    fun pivotRunBody(parentSearchId: Int, pivot: Pivot): JsonObject = buildJsonObject {
        put("parentSearchId", parentSearchId)
        put("identifiers", JsonArray(listOf(
            buildJsonObject {
                put("type", pivot.type)
                put("value", pivot.value)
            },
        )))
    }

    /** The single status line a dispatched pivot reports. */
    fun pivotActionLabel(pivot: Pivot): String = "Pivot: run ${pivot.label} on ${pivot.value}"

    // ── Dork packs ───────────────────────────────────────────────────────────────

    /** The server-searchable identifier types. */
    val SERVER_TYPES = listOf(
        "name", "username", "email", "phone", "address", "domain", "ip",
        "plate", "vin", "tail", "callsign", "subdomain", "dns", "site",
        "archive", "btc", "eth", "breach",
    )

    /** A decimal "lat, lon" pair with at least three fraction digits on each side. */
    private val COORD_PAIR = Regex("(-?\\d{1,3}\\.\\d{3,})\\s*[, ]\\s*(-?\\d{1,3}\\.\\d{3,})")

    /**
     * Fills the `{v}`, `{city}` and `{state}` placeholders of dork templates,
     * collapses whitespace and drops templates that end up blank.
     */
    fun fillDorks(
        templates: List<String>,
        value: String,
        city: String = "",
        state: String = "",
    ): List<String> = templates
        .map { t ->
            t.replace("{v}", value)
                .replace("{city}", city)
                .replace("{state}", state)
                .replace(Regex("\\s+"), " ")
                .trim()
        }
        .filter { it.isNotBlank() }

    // ── EXIF viewer ──────────────────────────────────────────────────────────────

    /** One displayable metadata row for the EXIF viewer. */
    data class ExifRow(val label: String, val value: String)

    /** Stable display labels for known EXIF tags, in display order. */
    val EXIF_ORDER: List<Pair<String, String>> = listOf(
        "Make" to "Camera make",
        "Model" to "Camera model",
        "DateTime" to "Captured (device clock)",
        "DateTimeOriginal" to "Captured (original)",
        "GPSLatitude" to "GPS latitude (raw)",
        "GPSLongitude" to "GPS longitude (raw)",
        "GPSAltitude" to "GPS altitude (raw)",
        "ImageWidth" to "Width",
        "ImageLength" to "Height",
        "Orientation" to "Orientation",
        "Software" to "Software",
        "ExposureTime" to "Exposure",
        "FNumber" to "Aperture",
        "ISOSpeedRatings" to "ISO",
        "FocalLength" to "Focal length",
        "Flash" to "Flash",
        "WhiteBalance" to "White balance",
    )

    /**
     * Turns a tag→value map into display rows in a STABLE order: known tags first
     * in [EXIF_ORDER] order, then any other present tags sorted by tag name, so
     * identical files render identically. Blank values are dropped rather than
     * shown as empty rows.
     */
    fun exifRows(raw: Map<String, String>): List<ExifRow> {
        val out = ArrayList<ExifRow>()
        /**
         * Only tags that produced a row are recorded here. A known tag with a blank value is
         * checked again below and dropped again.
         */
        val seen = HashSet<String>()
        for ((tag, label) in EXIF_ORDER) {
            // Values are shown trimmed.
            val v = raw[tag]?.trim().orEmpty()
            if (v.isNotBlank()) {
                out.add(ExifRow(label, v))
                seen.add(tag)
            }
        }
        /**
         * Keys are sorted by String natural order, so uppercase tag names precede lowercase ones.
         * Unknown tags use their raw name as the label.
         */
        for (tag in raw.keys.sorted()) {
            if (tag !in seen) {
                val v = raw[tag]?.trim().orEmpty()
                if (v.isNotBlank()) out.add(ExifRow(tag, v))
            }
        }
        return out
    }

    /**
     * GPS rational DMS string ("40/1, 43/1, 7123/200", the raw EXIF encoding)
     * + its N/S/E/W ref → signed decimal degrees, or null when the DMS input is
     * absent or malformed. A missing ref leaves the value positive.
     */
    fun dmsToDecimal(dms: String?, ref: String?): Double? {
        if (dms.isNullOrBlank()) return null
        // Exactly three comma-separated components are required. "40/1, 43/1" returns null.
        val parts = dms.split(",").map { it.trim() }
        if (parts.size != 3) return null
        // A component is a plain number or numerator/denominator. A zero denominator gives null
        // rather than Infinity.
        fun rational(s: String): Double? {
            val bits = s.split("/")
            return when (bits.size) {
                1 -> bits[0].toDoubleOrNull()
                2 -> {
                    val n = bits[0].toDoubleOrNull() ?: return null
                    val d = bits[1].toDoubleOrNull() ?: return null
                    if (d == 0.0) null else n / d
                }
                else -> null
            }
        }
        val deg = rational(parts[0]) ?: return null
        val min = rational(parts[1]) ?: return null
        val sec = rational(parts[2]) ?: return null
        // Worked example: 40/1, 43/1, 7123/200 is 40 + 43/60 + 35.615/3600, about 40.72656.
        var decimal = deg + min / 60.0 + sec / 3600.0
        // The ref is matched case-insensitively. Only S or W negates the value; N, E, a blank ref
        // or any other text leaves it positive.
        if (ref?.trim()?.uppercase() == "S" || ref?.trim()?.uppercase() == "W") decimal = -decimal
        return decimal
    }
}
