package net.alvorix.app.ui

import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Pure mapping/layout logic for the intel map.
 *
 * Android-free on purpose: it turns decoded JSON envelopes into plain Kotlin view-model values
 * (hotspot markers, attack rings/arcs, aircraft markers, route lines), with no map view or
 * Context dependency.
 *
 * Parsing and geometry logic for the map views.
 *
 *   • camera presets
 *   • defensive parsing of the threat, geo and flight map JSON
 *     (missing/malformed fields fall back to empty values instead of failing)
 *   • country → geographic centroid for the threat map country circles
 *   • gazetteer keyword fallback for geo headlines lacking coords
 */
object IntelMapLogic {

    // ── shapes consumed by the renderer ─────────────────────────────────────
    /**
     * Degrees, latitude before longitude; no range check is applied.
     */
    data class MapPoint(val lat: Double, val lon: Double)

    // ── Centering ──────────────────────────────────────────────────────────────
    // ── camera presets ──────────────────────────────────────────────────────
    /** Whole-world view for the global threat/geopolitics pins (no single city owns them). Whole-world
     *  view center. */
    val WORLD_CENTER = MapPoint(20.0, 0.0)
    const val WORLD_ZOOM = 2.0

    /** Kansas City. Kansas City area view center. */
    val KC_CENTER = MapPoint(39.10, -94.60)
    /** Zoom for the flights view around [KC_CENTER]. */
    const val FLIGHTS_ZOOM = 8.0

    // ── Scoring map ──────────────────────────────────────────────────────────────────────────────
    // Hotspot/country magnitude → sized rings. A hotspot's radius grows with the square root of its
    // attack count (capped), so small and very large sources both stay visible. Country rings scale
    // by square root against the response's largest count.
    const val MARKER_BASE_RADIUS_M = 30_000.0
    const val MARKER_RADIUS_PER_SQRT_ATTACK = 12_000.0
    /**
     * Reached at 1,225 attacks, so larger sources all draw the same ring.
     */
    const val MARKER_RADIUS_MAX_M = 450_000.0
    const val COUNTRY_RADIUS_MIN_M = 120_000.0
    const val COUNTRY_RADIUS_MAX_M = 900_000.0
    const val GEO_PULSE_BASE_M = 60_000.0
    const val EMERGENCY_PULSE_BASE_M = 15_000.0

    /** Clamp a hotspot's attack magnitude to a sensible ring radius (meters). */
    fun markerRadiusMeters(attacks: Int): Double {
        // Zero or negative counts get the base radius. 100 attacks gives 30,000 + 10 × 12,000 =
        // 150,000 m. From 1,225 attacks (sqrt 35) upward, the result sits at the 450,000 m cap.
        if (attacks <= 0) return MARKER_BASE_RADIUS_M
        return (MARKER_BASE_RADIUS_M + sqrt(attacks.toDouble()) * MARKER_RADIUS_PER_SQRT_ATTACK)
            .coerceAtMost(MARKER_RADIUS_MAX_M)
    }

    /** Scale a country's count against the response's max into a bounded ring radius (meters). */
    fun countryRadiusMeters(count: Int, maxCount: Int): Double {
        // Any non-positive input gives the minimum ring. With count 25 and maxCount 100, frac =
        // sqrt(0.25) = 0.5, giving 120,000 + 0.5 × 780,000 = 510,000 m, and count == maxCount
        // gives 900,000 m. There is no clamp, so count must not exceed maxCount; parseThreat keeps
        // this by taking the max over the same list.
        // A count of zero or less gets frac 0. Example: count 25 with max 100 gives frac √0.25
        // = 0.5, so the radius is 120 000 + 390 000 = 510 000 m. Radii range from 120 km up to
        // 900 km at the maximum.
        if (count <= 0 || maxCount <= 0) return COUNTRY_RADIUS_MIN_M
        val frac = sqrt(count.toDouble() / maxCount.toDouble())
        return COUNTRY_RADIUS_MIN_M + frac * (COUNTRY_RADIUS_MAX_M - COUNTRY_RADIUS_MIN_M)
    }

    /**
     * ISO-3166 alpha-2 → approximate country centroid, used to place a country ring. An unknown code
     * is simply skipped.
     */
    // ── threat map: country centroids ───────────────────────────────────────
    // Country code → centroid used to place the per-country circles.
    val COUNTRY_CENTROIDS: Map<String, MapPoint> = mapOf(
        "US" to MapPoint(39.8, -98.5), "CA" to MapPoint(56.1, -106.3), "MX" to MapPoint(23.6, -102.5),
        "BR" to MapPoint(-14.2, -51.9), "AR" to MapPoint(-38.4, -63.6), "CL" to MapPoint(-35.6, -71.5),
        "GB" to MapPoint(54.0, -2.0), "IE" to MapPoint(53.1, -8.2), "FR" to MapPoint(46.2, 2.2),
        "DE" to MapPoint(51.1, 10.4), "NL" to MapPoint(52.1, 5.3), "BE" to MapPoint(50.6, 4.6),
        "ES" to MapPoint(40.4, -3.7), "PT" to MapPoint(39.5, -8.0), "IT" to MapPoint(41.8, 12.5),
        "CH" to MapPoint(46.8, 8.2), "AT" to MapPoint(47.5, 14.5), "SE" to MapPoint(60.1, 18.6),
        "NO" to MapPoint(64.4, 11.5), "FI" to MapPoint(61.9, 25.7), "DK" to MapPoint(56.2, 10.0),
        "PL" to MapPoint(51.9, 19.1), "CZ" to MapPoint(49.8, 15.4), "SK" to MapPoint(48.6, 19.7),
        "HU" to MapPoint(47.1, 19.5), "RO" to MapPoint(45.9, 25.0), "BG" to MapPoint(42.7, 25.4),
        "GR" to MapPoint(39.0, 22.0), "HR" to MapPoint(45.1, 15.2), "RS" to MapPoint(44.0, 20.8),
        "UA" to MapPoint(48.3, 31.1), "BY" to MapPoint(53.7, 27.9), "MD" to MapPoint(47.4, 28.3),
        "RU" to MapPoint(61.5, 90.0), "KZ" to MapPoint(48.0, 66.9),
        "TR" to MapPoint(38.9, 35.2), "IL" to MapPoint(31.0, 34.8),
        "AE" to MapPoint(24.0, 54.0), "SA" to MapPoint(24.6, 46.6),
        "IR" to MapPoint(32.4, 53.6), "IQ" to MapPoint(33.0, 43.6),
        "EG" to MapPoint(26.8, 30.8), "ZA" to MapPoint(-30.5, 22.9), "NG" to MapPoint(9.0, 8.6),
        "KE" to MapPoint(0.0, 37.8),
        "IN" to MapPoint(21.0, 78.0), "PK" to MapPoint(30.3, 69.3), "BD" to MapPoint(23.6, 90.3),
        "CN" to MapPoint(35.8, 104.1), "HK" to MapPoint(22.3, 114.1), "TW" to MapPoint(23.6, 121.0),
        "JP" to MapPoint(36.2, 138.2), "KR" to MapPoint(35.9, 127.7), "KP" to MapPoint(40.3, 127.5),
        "MN" to MapPoint(46.8, 103.8), "TH" to MapPoint(15.8, 101.0), "VN" to MapPoint(14.0, 108.2),
        "MY" to MapPoint(4.2, 102.2), "SG" to MapPoint(1.3, 103.8), "ID" to MapPoint(-2.5, 118.0),
        "PH" to MapPoint(12.8, 121.7),
        "AU" to MapPoint(-25.2, 133.7), "NZ" to MapPoint(-40.9, 174.8),
        "PA" to MapPoint(8.5, -80.7), "VG" to MapPoint(18.4, -64.6), "SC" to MapPoint(-4.6, 55.4),
        "MU" to MapPoint(-20.3, 57.5), "IS" to MapPoint(64.9, -19.0), "EE" to MapPoint(58.5, 25.0),
        "LV" to MapPoint(56.9, 25.0), "LT" to MapPoint(55.1, 23.9), "GE" to MapPoint(42.3, 43.7),
        "AM" to MapPoint(40.0, 45.0), "AZ" to MapPoint(40.1, 47.5),
    )

    // ── Headline gazetteer ───────────────────────────────────────────────────────────────────────
    // Keyword → (position, label) table used to place headlines on the map when the envelope carries
    // no server-side hotspots. The first matching keyword wins; an item matching nothing is counted
    // as unplaced — no fake coordinates are invented for it.
    // ── GEO geoparse gazetteer (keyword → centroid + short label) ───────────
    // Used ONLY when GEOINT supplies headlines but no lat/lon hotspots.
    // The first keyword in list order found in a headline wins.
    val GAZETTEER: List<Triple<String, MapPoint, String>> = listOf(
        Triple("ukraine", MapPoint(48.3, 31.1), "Ukraine"),
        Triple("kyiv", MapPoint(50.4, 30.5), "Kyiv"),
        Triple("russia", MapPoint(61.5, 90.0), "Russia"),
        Triple("moscow", MapPoint(55.7, 37.6), "Moscow"),
        Triple("kremlin", MapPoint(55.7, 37.6), "Moscow"),
        Triple("gaza", MapPoint(31.5, 34.4), "Gaza"),
        Triple("israel", MapPoint(31.0, 34.8), "Israel"),
        Triple("tel aviv", MapPoint(32.0, 34.7), "Tel Aviv"),
        Triple("palestine", MapPoint(31.9, 35.2), "West Bank"),
        Triple("lebanon", MapPoint(33.8, 35.8), "Lebanon"),
        Triple("beirut", MapPoint(33.8, 35.5), "Beirut"),
        Triple("iran", MapPoint(32.4, 53.6), "Iran"),
        Triple("tehran", MapPoint(35.6, 51.4), "Tehran"),
        Triple("syria", MapPoint(34.8, 38.0), "Syria"),
        Triple("damascus", MapPoint(33.5, 36.2), "Damascus"),
        Triple("yemen", MapPoint(15.5, 48.5), "Yemen"),
        Triple("red sea", MapPoint(20.0, 38.5), "Red Sea"),
        Triple("taiwan", MapPoint(23.6, 121.0), "Taiwan"),
        Triple("taipei", MapPoint(25.0, 121.5), "Taipei"),
        Triple("beijing", MapPoint(39.9, 116.4), "Beijing"),
        Triple("south china sea", MapPoint(12.0, 114.0), "South China Sea"),
        Triple("north korea", MapPoint(40.3, 127.5), "North Korea"),
        Triple("pyongyang", MapPoint(39.0, 125.7), "Pyongyang"),
        Triple("seoul", MapPoint(37.5, 127.0), "Seoul"),
        Triple("sudan", MapPoint(12.8, 30.2), "Sudan"),
        Triple("khartoum", MapPoint(15.5, 32.5), "Khartoum"),
        Triple("myanmar", MapPoint(21.9, 95.9), "Myanmar"),
        Triple("sahel", MapPoint(15.0, 0.0), "Sahel"),
        Triple("niger", MapPoint(17.6, 8.0), "Niger"),
        Triple("afghanistan", MapPoint(33.9, 67.7), "Afghanistan"),
        Triple("kabul", MapPoint(34.5, 69.1), "Kabul"),
        Triple("pakistan", MapPoint(30.3, 69.3), "Pakistan"),
        Triple("kashmir", MapPoint(34.0, 74.8), "Kashmir"),
        Triple("libya", MapPoint(28.0, 17.0), "Libya"),
        Triple("somalia", MapPoint(5.1, 46.1), "Somalia"),
        Triple("ethiopia", MapPoint(9.1, 40.4), "Ethiopia"),
        Triple("venezuela", MapPoint(6.4, -66.5), "Venezuela"),
        Triple("cuba", MapPoint(21.5, -79.5), "Cuba"),
        Triple("belarus", MapPoint(53.7, 27.9), "Belarus"),
        Triple("moldova", MapPoint(47.4, 28.3), "Moldova"),
        Triple("armenia", MapPoint(40.0, 45.0), "Armenia"),
        Triple("azerbaijan", MapPoint(40.1, 47.5), "Azerbaijan"),
        Triple("kosovo", MapPoint(42.6, 21.0), "Kosovo"),
        Triple("serbia", MapPoint(44.0, 20.8), "Serbia"),
        Triple("nato", MapPoint(50.8, 4.4), "Brussels (NATO)"),
        Triple("brussels", MapPoint(50.8, 4.4), "Brussels"),
        Triple("white house", MapPoint(38.9, -77.0), "Washington, D.C."),
        Triple("pentagon", MapPoint(38.8, -77.0), "Pentagon"),
        Triple("united nations", MapPoint(40.7, -74.0), "United Nations"),
        Triple("horn of africa", MapPoint(5.0, 46.0), "Horn of Africa"),
        Triple("arctic", MapPoint(75.0, -40.0), "Arctic"),
        Triple("brics", MapPoint(55.7, 37.6), "BRICS"),
        Triple("g7", MapPoint(50.8, 4.4), "G7"),
        Triple("g20", MapPoint(28.6, 77.2), "G20"),
        Triple("jerusalem", MapPoint(31.8, 35.2), "Jerusalem"),
        Triple("iraq", MapPoint(33.0, 43.6), "Iraq"),
        Triple("baghdad", MapPoint(33.3, 44.4), "Baghdad"),
        Triple("india", MapPoint(21.0, 78.0), "India"),
        Triple("philippines", MapPoint(12.9, 121.8), "Philippines"),
        Triple("manila", MapPoint(14.6, 121.0), "Manila"),
        Triple("guatemala", MapPoint(15.5, -90.3), "Guatemala"),
        Triple("south korea", MapPoint(37.0, 127.9), "South Korea"),
        Triple("korea", MapPoint(36.5, 127.9), "Korea"),
    )

    /** Cap on how many gazetteer-resolved pins a single [gazetteerSpots] call may produce. */
    const val HOTSPOT_CAP = 25

    // ── Per-flight heading vector ──────────────────────────────────────────────────────────────────
    // "Where will it be in N seconds?" — a short dead-reckoned projection from the flight's own
    // reported `speed_kt`/`heading`, assuming constant speed and heading. Not shown for aircraft on
    // the ground or moving slower than the minimum speed.
    const val HEADING_VECTOR_HORIZON_S = 120.0
    /**
     * At this speed the 120 s vector is about 0.67 nm long; slower aircraft get none.
     */
    const val HEADING_VECTOR_MIN_SPEED_KT = 20.0
    /**
     * One degree of latitude spans 60 nautical miles; projectPoint corrects longitude by
     * cos(latitude).
     */
    const val NM_PER_DEGREE = 60.0

    // ── Flight route ────────────────────────────────────────────────────────────────────────────
    // IATA code → airport coordinates used to draw a route line. A route with an endpoint outside
    // this table is not drawn — no fake coordinates are invented for it.
    // Airport code -> coordinates.
    val AIRPORT_COORDS: Map<String, MapPoint> = mapOf(
        "MCI" to MapPoint(39.2976, -94.7139), "STL" to MapPoint(38.7487, -90.3700),
        "DFW" to MapPoint(32.8998, -97.0403), "DEN" to MapPoint(39.8561, -104.6737),
        "ORD" to MapPoint(41.9742, -87.9073), "ATL" to MapPoint(33.6407, -84.4277),
        "LAX" to MapPoint(33.9416, -118.4085), "JFK" to MapPoint(40.6413, -73.7781),
        "EWR" to MapPoint(40.6895, -74.1745), "SFO" to MapPoint(37.6213, -122.3790),
        "SEA" to MapPoint(47.4502, -122.3088), "MIA" to MapPoint(25.7959, -80.2870),
        "BOS" to MapPoint(42.3656, -71.0096), "DCA" to MapPoint(38.8512, -77.0402),
        "IAD" to MapPoint(38.9531, -77.4565), "PHX" to MapPoint(33.4373, -112.0078),
        "LAS" to MapPoint(36.0840, -115.1537), "MSP" to MapPoint(44.8848, -93.2223),
        "DTW" to MapPoint(42.2124, -83.3534), "CLT" to MapPoint(35.2144, -80.9431),
        "IAH" to MapPoint(29.9844, -95.3414), "AUS" to MapPoint(30.1945, -97.6699),
        "BNA" to MapPoint(36.1263, -86.6774), "MDW" to MapPoint(41.7868, -87.7522),
        "LHR" to MapPoint(51.47, -0.4543), "CDG" to MapPoint(49.0097, 2.5479),
        "FRA" to MapPoint(50.0379, 8.5622), "AMS" to MapPoint(52.3105, 4.7683),
        "NRT" to MapPoint(35.772, 140.3929), "ICN" to MapPoint(37.4602, 126.4407),
    )

    // ── Marker abstraction ──────────────────────────────────────────────────────────────────────

    /** One pin on the map. Must stay free of Android types, same as the rest of this file's `*Model` types.
     *  Common marker contract for the map markers. */
    interface MapMarkerModel {
        // Ids carry a kind prefix ("threat:", "geo:", "flight:", "route-dep:", "route-arr:"), so
        // markers of different kinds never share one.
        val markerId: String
        val lat: Double
        val lon: Double
        val title: String
        val detailLines: List<Pair<String, String>>
        val pulse: Boolean
        val emergency: Boolean
        val pulseBaseRadiusMeters: Double
    }

    /** Polyline with an optional label. Heading vectors use a small `strokeWidth`/`label = null`. */
    data class MapPolylineModel(
        val id: String,
        val points: List<MapPoint>,
        val label: String?,
        val strokeWidth: Float = 3f,
        val alpha: Int = 170,
    )

    /** Filled ring — used by [parseThreat]'s country circles. */
    data class MapCircleModel(
        val id: String,
        val center: MapPoint,
        val radiusMeters: Double,
        val label: String,
    )

    /** Plain labeled pin. */
    data class SimpleMarker(
        override val markerId: String,
        override val lat: Double,
        override val lon: Double,
        override val title: String,
        override val detailLines: List<Pair<String, String>> = emptyList(),
        override val pulse: Boolean = false,
        override val emergency: Boolean = false,
        override val pulseBaseRadiusMeters: Double = 20_000.0,
    ) : MapMarkerModel

    // ── Threat map ──────────────────────────────────────────────────────────────────────────────

    data class ThreatMarker(
        val ip: String,
        val country: String,
        val attacks: Int,
        val asname: String,
        val types: List<String>,
        override val lat: Double,
        override val lon: Double,
    ) : MapMarkerModel {
        override val markerId: String get() = "threat:$ip"
        override val title: String get() = ip
        override val pulse: Boolean get() = true
        override val emergency: Boolean get() = false
        /**
         * Ring size follows the attack count via markerRadiusMeters.
         */
        override val pulseBaseRadiusMeters: Double get() = markerRadiusMeters(attacks)
        override val detailLines: List<Pair<String, String>>
            get() = listOf(
                "IP" to ip,
                "Country" to country.takeIf { it.isNotBlank() }.orEmpty(),
                "Attacks" to "%,d".format(Locale.US, attacks),
                "Network" to asname.takeIf { it.isNotBlank() }.orEmpty(),
                "Attack types" to types.joinToString(", ").takeIf { it.isNotBlank() }.orEmpty(),
                "Position" to formatLatLon(lat, lon),
            ).filter { it.second.isNotBlank() }
    }

    data class ThreatFeedRow(
        val ip: String,
        val attacks: Int,
        val countryCode: String,
        val asname: String,
        val typesLabel: String,
    )

    data class ThreatMapModel(
        val connected: Boolean,
        val stale: Boolean,
        val updated: String?,
        val status: String?,
        val error: String?,
        val attacksToday: Int,
        val sourcesToday: Int,
        val markers: List<ThreatMarker>,
        val countryCircles: List<MapCircleModel>,
        val arcs: List<MapPolylineModel>,
        val feed: List<ThreatFeedRow>,
    ) {
        /**
         * Arcs and the feed alone don't count as content.
         */
        val hasContent: Boolean get() = markers.isNotEmpty() || countryCircles.isNotEmpty()
    }

    // ── Geopolitics map ─────────────────────────────────────────────────────────────────────────

    data class GeoItem(
        val title: String,
        val source: String,
        val published: String,
        val impact: String,
    )

    /** A placed geopolitics hotspot. */
    data class GeoSpot(
        val label: String,
        val headline: String,
        override val lat: Double,
        override val lon: Double,
    ) : MapMarkerModel {
        override val markerId: String get() = "geo:$label"
        override val title: String get() = label
        override val pulse: Boolean get() = true
        override val emergency: Boolean get() = false
        override val pulseBaseRadiusMeters: Double get() = GEO_PULSE_BASE_M
        override val detailLines: List<Pair<String, String>>
            get() = listOf(
                "Hotspot" to label,
                "Headline" to headline.takeIf { it.isNotBlank() }.orEmpty(),
                "Placed by" to "headline location (gazetteer heuristic)",
                "Position" to formatLatLon(lat, lon),
            ).filter { it.second.isNotBlank() }
    }

    /**
     * unplacedCount is null when server hotspots were used and a count when the gazetteer ran.
     */
    data class GeoMapModel(
        val connected: Boolean,
        val stale: Boolean,
        val updated: String?,
        val status: String?,
        val error: String?,
        val spots: List<GeoSpot>,
        val items: List<GeoItem>,
        /** Items that couldn't be resolved to a map position (populated only when [usedServerHotspots] is false). */
        val unplacedCount: Int?,
        val usedServerHotspots: Boolean,
    ) {
        /**
         * Items alone count as content, so a headline list with no pins is still shown.
         */
        val hasContent: Boolean get() = spots.isNotEmpty() || items.isNotEmpty()
    }

    /**
     * Resolve [items] to map pins via the client-side gazetteer (fallback when the envelope carries
     * no `hotspots[]`). Returns `(spots, unplacedCount)`; never invents a coordinate for an item that
     * doesn't match [GAZETTEER], and counts items beyond [HOTSPOT_CAP] as unplaced.
     *
     * Returns the placed spots and the number of items that got no pin. Matching is a plain
     * substring test with no word boundaries, so "niger" also hits "nigeria".
     */
    fun gazetteerSpots(items: List<GeoItem>): Pair<List<GeoSpot>, Int> {
        val spots = mutableListOf<GeoSpot>()
        // Deduping by label rather than by keyword merges aliases such as "moscow" and "kremlin"
        // into one pin. It also keeps each GeoSpot's "geo:$label" marker id unique within the
        // result.
        val seen = linkedSetOf<String>() // dedupe by resolved label, preserving first-seen order
        // dedupe by label so two headlines on one city don't stack pins
        var unplaced = 0
        for (item in items) {
            // Lowercasing with Locale.US keeps the case fold the same on every device locale.
            // GAZETTEER keywords are all lowercase and must stay so to match. Only the title is
            // searched: a place in the outlet's name says nothing of where the story is.
            val haystack = item.title.lowercase(Locale.US)
            // GAZETTEER order settles ties: the first entry whose keyword appears anywhere in the
            // haystack wins. A more specific keyword must therefore sit before a shorter one it
            // contains, as "south korea" and "north korea" sit before "korea". Matching is plain
            // substring, not whole-word.
            // When a headline names several places, the earliest entry in GAZETTEER wins. For
            // example, "Russia and Ukraine" maps to Ukraine.
            val hit = GAZETTEER.firstOrNull { haystack.contains(it.first) }
            if (hit == null) {
                unplaced++
                continue
            }
            // An item whose label is already pinned is neither added nor counted as unplaced. Only
            // the first such item's title becomes the headline.
            // A second headline for a label that is already pinned is neither pinned nor counted
            // as unplaced. "kremlin" and "moscow" share the label "Moscow", so they dedupe
            // together.
            if (hit.third !in seen) {
                // The cap is checked only for new labels. Once 25 pins exist, later items for
                // already-pinned labels are still absorbed silently, while new labels count as
                // unplaced.
                // At most 25 pins are placed, and new places beyond the cap count as unplaced. This
                // check runs after the label check, so repeats of placed labels are not counted.
                if (spots.size >= HOTSPOT_CAP) {
                    unplaced++
                    continue
                }
                seen.add(hit.third)
                spots.add(GeoSpot(hit.third, item.title, hit.second.lat, hit.second.lon))
            }
        }
        // spots.size never exceeds HOTSPOT_CAP. spots.size + unplaced can be less than items.size,
        // because repeats of a placed label fall into neither.
        return spots to unplaced
    }

    // ── Flights map ─────────────────────────────────────────────────────────────────────────────

    /** A live aircraft pin. Only emergencies pulse. */
    data class FlightMarker(
        val hex: String,
        val callsign: String,
        val registration: String,
        val type: String,
        val altitudeFt: Int?,
        val onGround: Boolean,
        val speedKt: Double?,
        val headingDeg: Double?,
        val verticalRateFpm: Int?,
        val squawk: String,
        override val emergency: Boolean,
        val category: String,
        val seenS: Double?,
        override val lat: Double,
        override val lon: Double,
    ) : MapMarkerModel {
        override val markerId: String get() = "flight:$hex"
        /**
         * A blank callsign falls back to hex, the same value that forms markerId.
         */
        override val title: String get() = callsign.ifBlank { hex }
        override val pulse: Boolean get() = emergency
        /**
         * Non-emergency aircraft get a zero pulse radius to go with pulse = false.
         */
        override val pulseBaseRadiusMeters: Double get() = if (emergency) EMERGENCY_PULSE_BASE_M else 0.0
        override val detailLines: List<Pair<String, String>>
            get() {
                val alt = when {
                    // On-ground takes precedence over any reported altitude. With neither, the
                    // Altitude row is removed by the blank filter.
                    onGround -> "On ground"
                    altitudeFt != null -> "%,d ft".format(Locale.US, altitudeFt)
                    else -> null
                }
                return listOf(
                    "Callsign" to callsign.takeIf { it.isNotBlank() }.orEmpty(),
                    "Type" to type.takeIf { it.isNotBlank() }.orEmpty(),
                    "Registration" to registration.takeIf { it.isNotBlank() }.orEmpty(),
                    "Altitude" to alt.orEmpty(),
                    "Ground speed" to speedKt?.let { "%.0f kt".format(Locale.US, it) }.orEmpty(),
                    "Heading" to headingDeg?.let { "%03.0f°".format(Locale.US, it) }.orEmpty(),
                    "Vertical rate" to verticalRateFpm?.let {
                        // Exactly zero reads as "Level"; any nonzero rate shows as a number.
                        if (it == 0) "Level" else "%,d fpm".format(Locale.US, it)
                    }.orEmpty(),
                    "Squawk" to squawk.takeIf { it.isNotBlank() }
                        ?.let { if (emergency) "$it — EMERGENCY" else it }.orEmpty(),
                    "Category" to category.takeIf { it.isNotBlank() }.orEmpty(),
                    "Position" to formatLatLon(lat, lon),
                    "Seen" to seenS?.let { "%.0f s ago".format(Locale.US, it) }.orEmpty(),
                ).filter { it.second.isNotBlank() }
            }
    }

    /**
     * total is the server-reported figure when present, so it can differ from aircraft.size.
     */
    data class FlightsMapModel(
        val connected: Boolean,
        val stale: Boolean,
        val total: Int,
        val center: MapPoint?,
        val distNm: Int?,
        val fetchedAt: String?,
        val source: String?,
        val note: String?,
        val ageS: Double?,
        val aircraft: List<FlightMarker>,
        val headingVectors: List<MapPolylineModel>,
    ) {
        val hasContent: Boolean get() = aircraft.isNotEmpty()
    }

    // ── Flight route ────────────────────────────────────────────────────────────────────────────

    /**
     * A resolved departure→arrival route: the endpoint coordinates plus the IATA/airport labels
     * needed to draw both endpoint pins. Built by [routeForLookup]; never exists for an airport pair
     * outside [AIRPORT_COORDS].
     */
    data class FlightRoute(
        val fromIata: String,
        val toIata: String,
        val from: MapPoint,
        val to: MapPoint,
        val fromAirport: String,
        val toAirport: String,
    ) {
        /**
         * Built afresh on each read. The id and label use the uppercased IATA codes from
         * routeForLookup.
         */
        val polyline: MapPolylineModel
            get() = MapPolylineModel(
                id = "route:$fromIata->$toIata",
                points = listOf(from, to),
                label = "$fromIata → $toIata",
            )

        /** The two endpoint pins (departure + arrival), already wrapped as [MapMarkerModel]s for the layer. */
        fun endpointMarkers(): List<MapMarkerModel> = listOf(
            RouteEndpoint("route-dep:$fromIata", fromIata, fromAirport, from),
            RouteEndpoint("route-arr:$toIata", toIata, toAirport, to),
        )
    }

    /**
     * Private, so endpoint pins are only made through FlightRoute.endpointMarkers.
     */
    private data class RouteEndpoint(
        override val markerId: String,
        val iata: String,
        val airport: String,
        val point: MapPoint,
    ) : MapMarkerModel {
        override val lat: Double get() = point.lat
        override val lon: Double get() = point.lon
        override val title: String get() = iata
        override val pulse: Boolean get() = false
        override val emergency: Boolean get() = false
        override val pulseBaseRadiusMeters: Double get() = 0.0
        override val detailLines: List<Pair<String, String>>
            get() = listOf(
                "Airport" to airport.takeIf { it.isNotBlank() }.orEmpty(),
                "Code" to iata,
                "Position" to formatLatLon(lat, lon),
            ).filter { it.second.isNotBlank() }
    }

    /**
     * Turn a lookup result object (`{ "departure": {...}, "arrival": {...} }`) into a [FlightRoute],
     * or null when either side is missing or either endpoint's IATA code isn't in [AIRPORT_COORDS]
     * (no fabricated coordinates).
     */
    fun routeForLookup(result: JsonObject?): FlightRoute? {
        // A null lookup result gives no route.
        result ?: return null
        val dep = result["departure"] as? JsonObject ?: return null
        val arr = result["arrival"] as? JsonObject ?: return null
        // A missing iata reads as "" and misses the table, so the route is null. Uppercasing lets
        // lowercase codes match AIRPORT_COORDS.
        val fromIata = dep.str("iata").uppercase(Locale.US)
        val toIata = arr.str("iata").uppercase(Locale.US)
        val from = AIRPORT_COORDS[fromIata] ?: return null
        val to = AIRPORT_COORDS[toIata] ?: return null
        return FlightRoute(fromIata, toIata, from, to, dep.str("airport"), arr.str("airport"))
    }

    /**
     * Project a short heading vector off [flight]'s own position (see [HEADING_VECTOR_HORIZON_S]).
     * Returns null — drawn as nothing — for ground movers, missing speed or heading, or any aircraft
     * below [HEADING_VECTOR_MIN_SPEED_KT].
     */
    fun headingVectorFor(flight: FlightMarker): MapPolylineModel? {
        if (flight.onGround) return null
        val speed = flight.speedKt ?: return null
        val heading = flight.headingDeg ?: return null
        // Slower aircraft get no vector, and so do aircraft on the ground or without speed
        // or heading.
        if (speed < HEADING_VECTOR_MIN_SPEED_KT) return null
        val origin = MapPoint(flight.lat, flight.lon)
        // Distance covered over the horizon: 120 s is 1/30 h, so 300 kt gives 10 nm.
        // 2-minute projection, converting nm→deg lat/lon
        val distanceNm = speed * HEADING_VECTOR_HORIZON_S / 3600.0
        val projected = projectPoint(origin, heading, distanceNm)
        return MapPolylineModel(
            id = "vector:${flight.hex}",
            points = listOf(origin, projected),
            label = null,
            strokeWidth = 2f,
            alpha = 110,
        )
    }

    // ── Pure geo helpers ──────────────────────────────────────────────────────────────────────────

    /**
     * Project [from] forward along a compass [headingDeg] by [distanceNm], using a flat
     * degrees-per-nm approximation (sufficient only for short horizons).
     */
    fun projectPoint(from: MapPoint, headingDeg: Double, distanceNm: Double): MapPoint {
        val h = Math.toRadians(headingDeg)
        // One degree of latitude is 60 nm, so 10 nm due north (cos 0 = 1) adds about 0.167°.
        // One nautical mile is one arcminute of latitude. With heading clockwise from
        // north, the cosine gives the northward part and the sine the eastward part.
        val dLat = distanceNm * cos(h) / NM_PER_DEGREE
        // Meridians converge, so the east-west step is divided by cos(latitude). At 60° N, where
        // cos = 0.5, 10 nm due east adds about 0.333° of longitude.
        // Longitude degrees shrink by cos(lat). Example: heading 90° at 480 kt and lat
        // 39.1 gives 16 / (60 × 0.776) ≈ 0.344° east. The value grows without bound as
        // latitude nears ±90.
        val dLon = distanceNm * sin(h) / (NM_PER_DEGREE * cos(Math.toRadians(from.lat)))
        // The end longitude is not wrapped, so a vector crossing the antimeridian ends
        // beyond ±180.
        return MapPoint(from.lat + dLat, from.lon + dLon)
    }

    /** Decode a flights envelope into a [FlightsMapModel]. */
    fun parseFlights(envelope: JsonObject): FlightsMapModel {
        // Absent or non-boolean flags read as false.
        val connected = envelope.bool("connected") ?: false
        val envelopeStale = envelope.bool("stale") ?: false
        // A missing or non-object data gives an empty model that still keeps the envelope's
        // connected and stale flags.
        // Without a data object the model is empty, but connected and stale are still taken from
        // the envelope.
        val data = envelope["data"] as? JsonObject
            ?: return FlightsMapModel(connected, envelopeStale, 0, null, null, null, null, null, null, emptyList(), emptyList())

        // Aircraft lacking either coordinate are dropped here but may still be counted in the
        // envelope's total.
        val aircraft = data.arr("aircraft").mapNotNull { obj ->
            val lat = obj.dbl("lat") ?: return@mapNotNull null
            val lon = obj.dbl("lon") ?: return@mapNotNull null
            FlightMarker(
                hex = obj.str("hex"),
                callsign = obj.str("callsign").trim(),
                registration = obj.str("registration"),
                type = obj.str("type"),
                altitudeFt = obj.int("altitude_ft"),
                onGround = obj.bool("on_ground") ?: false,
                speedKt = obj.dbl("speed_kt"),
                headingDeg = obj.dbl("heading"),
                verticalRateFpm = obj.int("vertical_rate_fpm"),
                squawk = obj.str("squawk"),
                emergency = obj.bool("emergency") ?: false,
                category = obj.str("category"),
                seenS = obj.dbl("seen_s"),
                lat = lat,
                lon = lon,
            )
        }
        val center = (data["center"] as? JsonObject)?.let { c ->
            val la = c.dbl("lat")
            val lo = c.dbl("lon")
            // Only a complete lat/lon pair becomes a center; a half-filled one is treated as
            // absent.
            // A center is set only when both lat and lon parse. Otherwise it is null.
            if (la != null && lo != null) MapPoint(la, lo) else null
        }
        return FlightsMapModel(
            connected = connected,
            // The data object carries its own `stale` flag, distinct from the envelope's.
            stale = envelopeStale || (data.bool("stale") ?: false),
            total = data.int("total") ?: aircraft.size,
            center = center,
            distNm = data.int("dist"),
            fetchedAt = data.str("fetched_at").takeIf { it.isNotBlank() },
            source = data.str("source").takeIf { it.isNotBlank() },
            note = data.str("note").takeIf { it.isNotBlank() },
            ageS = data.dbl("age_s"),
            aircraft = aircraft,
            // dead-reckoned 2-min velocity vector per airborne, moving plane
            headingVectors = aircraft.mapNotNull { headingVectorFor(it) },
        )
    }

    /** Decode a geopolitics envelope into a [GeoMapModel]. */
    fun parseGeo(envelope: JsonObject): GeoMapModel {
        val connected = envelope.bool("connected") ?: false
        val stale = envelope.bool("stale") ?: false
        // Without a data object the model is empty, but connected and stale are still taken from
        // the envelope.
        val data = envelope["data"] as? JsonObject
            ?: return GeoMapModel(connected, stale, null, null, null, emptyList(), emptyList(), null, false)

        // Every item is kept, placed or not, so the list can show headlines that have no pin.
        // Items keep their JSON order, which sets which headline claims a gazetteer label first.
        val items = data.arr("items").map { obj ->
            GeoItem(
                title = obj.str("title"),
                source = obj.str("source"),
                published = obj.str("published"),
                impact = obj.str("impact"),
            )
        }

        // PRIMARY path: server already resolved locations (`hotspots[]`).
        // The hotspot's "title" field becomes the spot's headline.
        val serverSpots = data.arr("hotspots").mapNotNull { obj ->
            val lat = obj.dbl("lat") ?: return@mapNotNull null
            val lon = obj.dbl("lon") ?: return@mapNotNull null
            GeoSpot(
                label = obj.str("label"),
                headline = obj.str("title"),
                lat = lat,
                lon = lon,
            )
        }

        val spots: List<GeoSpot>
        val unplaced: Int?
        val usedServer: Boolean
        // The server path wins only if at least one hotspot survived the lat/lon filter. A
        // hotspots[] whose entries all lack coordinates falls back to the gazetteer.
        // The gazetteer is used only when no server hotspot has a numeric lat and lon. When server
        // spots are used, unplacedCount is null rather than 0.
        if (serverSpots.isNotEmpty()) {
            spots = serverSpots
            // Null rather than 0 marks that the count is not computed on the server path.
            unplaced = null
            usedServer = true
        } else {
            // FALLBACK path: place items client-side via gazetteer.
            val (gazSpots, gazUnplaced) = gazetteerSpots(items)
            spots = gazSpots
            unplaced = gazUnplaced
            usedServer = false
        }

        return GeoMapModel(
            connected = connected,
            stale = stale,
            updated = data.str("updated").takeIf { it.isNotBlank() },
            status = data.str("status").takeIf { it.isNotBlank() },
            error = data.str("error").takeIf { it.isNotBlank() },
            spots = spots,
            items = items,
            unplacedCount = unplaced,
            usedServerHotspots = usedServer,
        )
    }

    /**
     * Decode a threat envelope. Marker and arc positions are read directly from the envelope;
     * countries are placed via [COUNTRY_CENTROIDS].
     */
    fun parseThreat(envelope: JsonObject): ThreatMapModel {
        val connected = envelope.bool("connected") ?: false
        val stale = envelope.bool("stale") ?: false
        // Without a data object the model is empty, but connected and stale are still taken from
        // the envelope.
        val data = envelope["data"] as? JsonObject
            ?: return ThreatMapModel(connected, stale, null, null, null, 0, 0, emptyList(), emptyList(), emptyList(), emptyList())

        // Markers need both coordinates. A marker without attacks gets 0 and so the base ring.
        // Markers without a numeric lat and lon are skipped. Other missing fields become "", 0 or
        // an empty list.
        val markers = data.arr("markers").mapNotNull { obj ->
            val lat = obj.dbl("lat") ?: return@mapNotNull null
            val lon = obj.dbl("lon") ?: return@mapNotNull null
            ThreatMarker(
                ip = obj.str("ip"),
                country = obj.str("country"),
                attacks = obj.int("attacks") ?: 0,
                asname = obj.str("asname"),
                types = obj.strList("types"),
                lat = lat,
                lon = lon,
            )
        }

        val countries = data.arr("countries").mapNotNull { obj ->
            val code = obj.str("code").uppercase(Locale.US)
            val count = obj.int("count") ?: 0
            // "?" and blank codes are dropped before the max is taken. Uppercasing lets lowercase
            // codes match COUNTRY_CENTROIDS.
            if (code.isBlank() || code == "?") null else code to count
        }
        // The max is taken over every parsed country, including codes with no centroid. If the top
        // country is unknown, no ring reaches COUNTRY_RADIUS_MAX_M.
        // The maximum is taken over every valid code, including codes missing from
        // COUNTRY_CENTROIDS. An unmapped country with the top count still shrinks the circles of
        // mapped ones.
        val maxCount = countries.maxOfOrNull { it.second } ?: 0
        // Country circles, radius ∝ √(count/max).
        val circles = countries.mapNotNull { (code, count) ->
            val centroid = COUNTRY_CENTROIDS[code] ?: return@mapNotNull null
            MapCircleModel(
                id = "country:$code",
                center = centroid,
                radiusMeters = countryRadiusMeters(count, maxCount),
                label = "$code · ${"%,d".format(Locale.US, count)} attacks",
            )
        }

        // An arc needs both endpoints as [lat, lon] arrays; anything else drops it.
        val arcs = data.arr("arcs").mapNotNull { obj ->
            val a = obj.pointOfArray("from") ?: return@mapNotNull null
            val b = obj.pointOfArray("to") ?: return@mapNotNull null
            MapPolylineModel(
                // Missing country codes give the id "arc:->", and two arcs with the same pair of codes
                // get the same id. A blank label becomes null.
                id = "arc:${obj.str("from_cc")}->${obj.str("to_cc")}",
                points = listOf(a, b),
                label = obj.str("label").takeIf { it.isNotBlank() },
            )
        }

        return ThreatMapModel(
            connected = connected,
            stale = stale,
            updated = data.str("updated").takeIf { it.isNotBlank() },
            status = data.str("status").takeIf { it.isNotBlank() },
            error = data.str("error").takeIf { it.isNotBlank() },
            attacksToday = data.int("attacks_today") ?: 0,
            sourcesToday = data.int("sources_today") ?: 0,
            markers = markers,
            countryCircles = circles,
            arcs = arcs,
            // Feed rows are not filtered on coordinates. Unlike the markers' list, types is read here
            // as a single string.
            feed = data.arr("feed").map { obj ->
                ThreatFeedRow(
                    ip = obj.str("ip"),
                    attacks = obj.int("attacks") ?: 0,
                    countryCode = obj.str("country"),
                    asname = obj.str("asname"),
                    typesLabel = obj.str("types"),
                )
            },
        )
    }

    fun formatLatLon(lat: Double, lon: Double): String =
        "%.2f°, %.2f°".format(Locale.US, lat, lon)

    // ── JsonObject accessors (null-safe, tolerant of missing/empty fields) ─────────────────────
    // ── parsing ─────────────────────────────────────────────────────────────
    // String helper that never throws: missing, JSON null and non-primitive
    // values all become "".

    /**
     * A JSON null has the content "null", so it maps to "". A real string "null" is also
     * turned into "" because the two cannot be told apart here.
     */
    private fun JsonObject.str(key: String): String =
        (this[key] as? JsonPrimitive)?.takeIf { it.content != "null" }?.content.orEmpty()

    /**
     * Accepts numbers and numeric strings. A fractional value such as 12.7 is truncated to 12, and
     * a value beyond Int range saturates at Int.MIN_VALUE or Int.MAX_VALUE through Double.toInt().
     *
     * Integer text is tried first so large whole numbers keep their exact value. Decimal text
     * is truncated toward zero, so "12.7" gives 12 and "-3.9" gives -3.
     */
    private fun JsonObject.int(key: String): Int? =
        (this[key] as? JsonPrimitive)?.content?.let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() }

    /**
     * Numeric strings are accepted as well as numbers; JSON null yields null.
     *
     * Quoted numbers such as "39.1" parse the same as bare numbers, because the primitive's
     * content is read without its quotes.
     */
    private fun JsonObject.dbl(key: String): Double? =
        (this[key] as? JsonPrimitive)?.content?.toDoubleOrNull()

    /**
     * toBooleanStrictOrNull accepts only the exact text "true" or "false", quoted or not. "1",
     * "yes" or "True" read as null, which callers turn into false.
     *
     * Only the exact lowercase "true" and "false" are accepted. Values like "True", "1" or
     * "yes" give null, and callers then fall back to false.
     */
    private fun JsonObject.bool(key: String): Boolean? =
        (this[key] as? JsonPrimitive)?.content?.toBooleanStrictOrNull()

    /**
     * A missing key, a non-array value or non-object elements yield fewer entries rather than an
     * error.
     *
     * Array elements that are not objects, including JSON nulls, are dropped silently instead of
     * failing the parse.
     */
    private fun JsonObject.arr(key: String): List<JsonObject> =
        (this[key] as? JsonArray)?.mapNotNull { it as? JsonObject }.orEmpty()

    /**
     * Null elements are dropped; numbers and booleans keep their text form.
     */
    private fun JsonObject.strList(key: String): List<String> =
        (this[key] as? JsonArray)?.mapNotNull {
            (it as? JsonPrimitive)?.takeIf { p -> p.content != "null" }?.content
        }.orEmpty()

    /**
     * The array is expected as [lat, lon] in that order. Extra elements are ignored, and fewer
     * than two, or a non-numeric entry, gives null.
     */
    private fun JsonObject.pointOfArray(key: String): MapPoint? {
        val arr = this[key] as? JsonArray ?: return null
        // Elements past the second are ignored; the order is [lat, lon].
        if (arr.size < 2) return null
        val lat = (arr[0] as? JsonPrimitive)?.content?.toDoubleOrNull() ?: return null
        val lon = (arr[1] as? JsonPrimitive)?.content?.toDoubleOrNull() ?: return null
        return MapPoint(lat, lon)
    }
}
