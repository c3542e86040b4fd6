package net.alvorix.app.ui

import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Parsing and geometry logic for the map views.
 *
 *   • camera presets
 *   • defensive parsing of the threat, geo and flight map JSON
 *     (missing/malformed fields fall back to empty values instead of failing)
 *   • country → geographic centroid for the threat map country circles
 *   • gazetteer keyword fallback for geo headlines lacking coords
 */
object IntelMapLogic {

    // ── camera presets ──────────────────────────────────────────────────────
    /** Whole-world view center. */
    val WORLD_CENTER = MapPoint(20.0, 0.0)
    /** Kansas City area view center. */
    val KC_CENTER = MapPoint(39.10, -94.60)

    // ── threat map: country centroids ───────────────────────────────────────
    // Country code → centroid used to place the per-country circles.
    private val COUNTRY_CENTROIDS: Map<String, MapPoint> = mapOf(
        "US" to MapPoint(39.8, -98.5), "CA" to MapPoint(56.1, -106.3),
        "MX" to MapPoint(23.6, -102.5), "BR" to MapPoint(-14.2, -51.9),
        "AR" to MapPoint(-38.4, -63.6), "CL" to MapPoint(-35.6, -71.5),
        "GB" to MapPoint(54.0, -2.0), "IE" to MapPoint(53.1, -8.2),
        "FR" to MapPoint(46.2, 2.2), "DE" to MapPoint(51.1, 10.4),
        "NL" to MapPoint(52.1, 5.3), "BE" to MapPoint(50.6, 4.6),
        "ES" to MapPoint(40.4, -3.7), "PT" to MapPoint(39.5, -8.0),
        "IT" to MapPoint(41.8, 12.5), "CH" to MapPoint(46.8, 8.2),
        "AT" to MapPoint(47.5, 14.5), "SE" to MapPoint(60.1, 18.6),
        "NO" to MapPoint(64.4, 11.5), "FI" to MapPoint(61.9, 25.7),
        "DK" to MapPoint(56.2, 10.0), "PL" to MapPoint(51.9, 19.1),
        "CZ" to MapPoint(49.8, 15.4), "SK" to MapPoint(48.6, 19.7),
        "HU" to MapPoint(47.1, 19.5), "RO" to MapPoint(45.9, 25.0),
        "BG" to MapPoint(42.7, 25.4), "GR" to MapPoint(39.0, 22.0),
        "HR" to MapPoint(45.1, 15.2), "RS" to MapPoint(44.0, 20.8),
        "UA" to MapPoint(48.3, 31.1), "BY" to MapPoint(53.7, 27.9),
        "MD" to MapPoint(47.4, 28.3), "RU" to MapPoint(61.5, 90.0),
        "KZ" to MapPoint(48.0, 66.9), "TR" to MapPoint(38.9, 35.2),
        "IL" to MapPoint(31.0, 34.8), "AE" to MapPoint(24.0, 54.0),
        "SA" to MapPoint(24.6, 46.6), "IR" to MapPoint(32.4, 53.6),
        "IQ" to MapPoint(33.0, 43.6), "EG" to MapPoint(26.8, 30.8),
        "ZA" to MapPoint(-30.5, 22.9), "NG" to MapPoint(9.0, 8.6),
        "KE" to MapPoint(0.0, 37.8), "IN" to MapPoint(21.0, 78.0),
        "PK" to MapPoint(30.3, 69.3), "BD" to MapPoint(23.6, 90.3),
        "CN" to MapPoint(35.8, 104.1), "HK" to MapPoint(22.3, 114.1),
        "TW" to MapPoint(23.6, 121.0), "JP" to MapPoint(36.2, 138.2),
        "KR" to MapPoint(35.9, 127.7), "KP" to MapPoint(40.3, 127.5),
        "MN" to MapPoint(46.8, 103.8), "TH" to MapPoint(15.8, 101.0),
        "VN" to MapPoint(14.0, 108.2), "MY" to MapPoint(4.2, 102.2),
        "SG" to MapPoint(1.3, 103.8), "ID" to MapPoint(-2.5, 118.0),
        "PH" to MapPoint(12.8, 121.7), "AU" to MapPoint(-25.2, 133.7),
        "NZ" to MapPoint(-40.9, 174.8),
        "PA" to MapPoint(8.5, -80.7), "VG" to MapPoint(18.4, -64.6),
        "SC" to MapPoint(-4.6, 55.4), "MU" to MapPoint(-20.3, 57.5),
        "IS" to MapPoint(64.9, -19.0), "EE" to MapPoint(58.5, 25.0),
        "LV" to MapPoint(56.9, 25.0), "LT" to MapPoint(55.1, 23.9),
        "GE" to MapPoint(42.3, 43.7), "AM" to MapPoint(40.0, 45.0),
        "AZ" to MapPoint(40.1, 47.5),
    )

    // ── GEO geoparse gazetteer (keyword → centroid + short label) ───────────
    // Used ONLY when GEOINT supplies headlines but no lat/lon hotspots.
    // The first keyword in list order found in a headline wins.
    private val GAZETTEER: List<Triple<String, MapPoint, String>> = listOf(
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

    // Airport code -> coordinates.
    private val AIRPORT_CENTROIDS: Map<String, MapPoint> = mapOf(
        "MCI" to MapPoint(39.2976, -94.7139),
        "STL" to MapPoint(38.7487, -90.3700),
        "DFW" to MapPoint(32.8998, -97.0403),
        "DEN" to MapPoint(39.8561, -104.6737),
        "ORD" to MapPoint(41.9742, -87.9073),
        "ATL" to MapPoint(33.6407, -84.4277),
        "LAX" to MapPoint(33.9416, -118.4085),
        "JFK" to MapPoint(40.6413, -73.7781),
        "EWR" to MapPoint(40.6895, -74.1745),
        "SFO" to MapPoint(37.6213, -122.3790),
        "SEA" to MapPoint(47.4502, -122.3088),
        "MIA" to MapPoint(25.7959, -80.2870),
        "BOS" to MapPoint(42.3656, -71.0096),
        "DCA" to MapPoint(38.8512, -77.0402),
        "IAD" to MapPoint(38.9531, -77.4565),
        "PHX" to MapPoint(33.4373, -112.0078),
        "LAS" to MapPoint(36.0840, -115.1537),
        "MSP" to MapPoint(44.8848, -93.2223),
        "DTW" to MapPoint(42.2124, -83.3534),
        "CLT" to MapPoint(35.2144, -80.9431),
        "IAH" to MapPoint(29.9844, -95.3414),
        "AUS" to MapPoint(30.1945, -97.6699),
        "BNA" to MapPoint(36.1263, -86.6774),
        "MDW" to MapPoint(41.7868, -87.7522),
        "LHR" to MapPoint(51.4700, -0.4543),
        "CDG" to MapPoint(49.0097, 2.5479),
        "FRA" to MapPoint(50.0379, 8.5622),
        "AMS" to MapPoint(52.3105, 4.7683),
        "NRT" to MapPoint(35.7720, 140.3929),
        "ICN" to MapPoint(37.4602, 126.4407),
    )

    // ── shapes consumed by the renderer ─────────────────────────────────────
    data class MapPoint(val lat: Double, val lon: Double)

    /** Common marker contract for the map markers. */
    interface MapMarkerModel {
        val lat: Double
        val lon: Double
        val title: String
    }

    data class MapCircleModel(
        val id: String,
        val center: MapPoint,
        val radiusMeters: Double,
        val label: String,
    )

    data class MapPolylineModel(
        val id: String,
        val points: List<MapPoint>,
        val label: String?,
        val strokeWidth: Float = 3f,
        val alpha: Int = 170,
    )

    data class ThreatMarker(
        val ip: String,
        val country: String,
        val attacks: Int,
        val asname: String,
        val types: List<String>,
        override val lat: Double,
        override val lon: Double,
    ) : MapMarkerModel {
        override val title: String get() = ip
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
    )

    data class GeoItem(
        val title: String,
        val source: String,
        val published: String,
        val impact: String,
    )

    data class GeoSpot(
        val label: String,
        val headline: String,
        override val lat: Double,
        override val lon: Double,
    ) : MapMarkerModel {
        override val title: String get() = label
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
        val unplacedCount: Int?,
        val usedServerHotspots: Boolean,
    )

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
        val emergency: Boolean,
        val category: String,
        val seenS: Double?,
        override val lat: Double,
        override val lon: Double,
    ) : MapMarkerModel {
        override val title: String get() = callsign.ifBlank { hex }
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
    )

    // ── parsing ─────────────────────────────────────────────────────────────
    // String helper that never throws: missing, JSON null and non-primitive
    // values all become "".
    private fun JsonObject.strOf(key: String): String {
        val el = this[key] as? JsonPrimitive ?: return ""
        /**
         * A JSON null has the content "null", so it maps to "". A real string "null" is also
         * turned into "" because the two cannot be told apart here.
         */
        return if (el.content == "null") "" else el.content
    }

    private fun JsonObject.intOf(key: String): Int? {
        val el = this[key] as? JsonPrimitive ?: return null
        // Integer text is tried first so large whole numbers keep their exact value. Decimal text
        // is truncated toward zero, so "12.7" gives 12 and "-3.9" gives -3.
        el.content.toIntOrNull()?.let { return it }
        return el.content.toDoubleOrNull()?.toInt()
    }

    private fun JsonObject.dblOf(key: String): Double? {
        val el = this[key] as? JsonPrimitive ?: return null
        // Quoted numbers such as "39.1" parse the same as bare numbers, because the primitive's
        // content is read without its quotes.
        return el.content.toDoubleOrNull()
    }

    private fun JsonObject.boolOf(key: String): Boolean? {
        val el = this[key] as? JsonPrimitive ?: return null
        // Only the exact lowercase "true" and "false" are accepted. Values like "True", "1" or
        // "yes" give null, and callers then fall back to false.
        return el.content.toBooleanStrictOrNull()
    }

    /**
     * Array elements that are not objects, including JSON nulls, are dropped silently instead of
     * failing the parse.
     */
    private fun JsonObject.arrOf(key: String): List<JsonObject> =
        (this[key] as? JsonArray)?.mapNotNull { it as? JsonObject } ?: emptyList()

    private fun JsonObject.strListOf(key: String): List<String> =
        (this[key] as? JsonArray)
            ?.mapNotNull { (it as? JsonPrimitive)?.content?.takeIf { s -> s != "null" } }
            ?: emptyList()

    /**
     * The array is expected as [lat, lon] in that order. Extra elements are ignored, and fewer
     * than two, or a non-numeric entry, gives null.
     */
    private fun JsonElement?.toPointOrNull(): MapPoint? {
        val arr = this as? JsonArray ?: return null
        if (arr.size < 2) return null
        val lat = (arr[0] as? JsonPrimitive)?.content?.toDoubleOrNull() ?: return null
        val lon = (arr[1] as? JsonPrimitive)?.content?.toDoubleOrNull() ?: return null
        return MapPoint(lat, lon)
    }

    fun parseThreat(envelope: JsonObject): ThreatMapModel {
        val connected = envelope.boolOf("connected") ?: false
        val stale = envelope.boolOf("stale") ?: false
        // Without a data object the model is empty, but connected and stale are still taken from
        // the envelope.
        val data = envelope["data"] as? JsonObject
            ?: return ThreatMapModel(connected, stale, null, null, null, 0, 0,
                emptyList(), emptyList(), emptyList(), emptyList())

        // Markers without a numeric lat and lon are skipped. Other missing fields become "", 0 or
        // an empty list.
        val markers = data.arrOf("markers").mapNotNull { m ->
            val lat = m.dblOf("lat") ?: return@mapNotNull null
            val lon = m.dblOf("lon") ?: return@mapNotNull null
            ThreatMarker(
                ip = m.strOf("ip"),
                country = m.strOf("country"),
                attacks = m.intOf("attacks") ?: 0,
                asname = m.strOf("asname"),
                types = m.strListOf("types"),
                lat = lat, lon = lon,
            )
        }

        val countries = data.arrOf("countries").mapNotNull { c ->
            val code = c.strOf("code").uppercase(Locale.US)
            val count = c.intOf("count") ?: 0
            if (code.isBlank() || code == "?") null else code to count
        }
        // The maximum is taken over every valid code, including codes missing from
        // COUNTRY_CENTROIDS. An unmapped country with the top count still shrinks the circles of
        // mapped ones.
        val maxCount = countries.maxOfOrNull { it.second } ?: 0
        // Country circles, radius ∝ √(count/max).
        val circles = countries.mapNotNull { (code, count) ->
            val c = COUNTRY_CENTROIDS[code] ?: return@mapNotNull null
            // A count of zero or less gets frac 0. Example: count 25 with max 100 gives frac √0.25
            // = 0.5, so the radius is 120 000 + 390 000 = 510 000 m. Radii range from 120 km up to
            // 900 km at the maximum.
            val frac = if (count > 0 && maxCount > 0) sqrt(count.toDouble() / maxCount) else 0.0
            MapCircleModel(
                id = "country:$code",
                center = c,
                radiusMeters = 120_000.0 + frac * 780_000.0,
                label = "$code · ${String.format(Locale.US, "%,d", count)} attacks",
            )
        }

        val arcs = data.arrOf("arcs").mapNotNull { a ->
            val from = a["from"].toPointOrNull() ?: return@mapNotNull null
            val to = a["to"].toPointOrNull() ?: return@mapNotNull null
            // Missing country codes give the id "arc:->", and two arcs with the same pair of codes
            // get the same id. A blank label becomes null.
            MapPolylineModel("arc:${a.strOf("from_cc")}->${a.strOf("to_cc")}",
                listOf(from, to), a.strOf("label").takeIf { it.isNotBlank() })
        }

        // Feed rows are not filtered on coordinates. Unlike the markers' list, types is read here
        // as a single string.
        val feed = data.arrOf("feed").map { f ->
            ThreatFeedRow(
                ip = f.strOf("ip"),
                attacks = f.intOf("attacks") ?: 0,
                countryCode = f.strOf("country"),
                asname = f.strOf("asname"),
                typesLabel = f.strOf("types"),
            )
        }

        return ThreatMapModel(
            connected = connected, stale = stale,
            updated = data.strOf("updated").takeIf { it.isNotBlank() },
            status = data.strOf("status").takeIf { it.isNotBlank() },
            error = data.strOf("error").takeIf { it.isNotBlank() },
            attacksToday = data.intOf("attacks_today") ?: 0,
            sourcesToday = data.intOf("sources_today") ?: 0,
            markers = markers, countryCircles = circles, arcs = arcs, feed = feed,
        )
    }

    /**
     * Returns the placed spots and the number of items that got no pin. Matching is a plain
     * substring test with no word boundaries, so "niger" also hits "nigeria".
     */
    private fun gazetteerSpots(items: List<GeoItem>): Pair<List<GeoSpot>, Int> {
        val spots = mutableListOf<GeoSpot>()
        val seen = mutableSetOf<String>() // dedupe by label so two headlines on one city don't stack pins
        var unplaced = 0
        for (item in items) {
            // The source text is searched as well, so a keyword that appears only in the source
            // still places the headline.
            val hay = (item.title + " " + item.source).lowercase(Locale.US)
            // When a headline names several places, the earliest entry in GAZETTEER wins. For
            // example, "Russia and Ukraine" maps to Ukraine.
            val hit = GAZETTEER.firstOrNull { (kw, _, _) -> hay.contains(kw) }
            if (hit == null) {
                unplaced++
                continue
            }
            // A second headline for a label that is already pinned is neither pinned nor counted
            // as unplaced. "kremlin" and "moscow" share the label "Moscow", so they dedupe
            // together.
            if (hit.third in seen) continue
            // At most 25 pins are placed, and new places beyond the cap count as unplaced. This
            // check runs after the label check, so repeats of placed labels are not counted.
            if (spots.size >= 25) { unplaced++; continue }
            seen += hit.third
            spots += GeoSpot(label = hit.third, headline = item.title,
                lat = hit.second.lat, lon = hit.second.lon)
        }
        return spots to unplaced
    }

    fun parseGeo(envelope: JsonObject): GeoMapModel {
        val connected = envelope.boolOf("connected") ?: false
        val stale = envelope.boolOf("stale") ?: false
        // Without a data object the model is empty, but connected and stale are still taken from
        // the envelope.
        val data = envelope["data"] as? JsonObject
            ?: return GeoMapModel(connected, stale, null, null, null,
                emptyList(), emptyList(), null, false)

        // Items keep their JSON order, which sets which headline claims a gazetteer label first.
        val items = data.arrOf("items").map { it ->
            GeoItem(it.strOf("title"), it.strOf("source"), it.strOf("published"),
                it.strOf("impact"))
        }

        // The hotspot's "title" field becomes the spot's headline.
        val serverSpots = data.arrOf("hotspots").mapNotNull { h ->
            val lat = h.dblOf("lat") ?: return@mapNotNull null
            val lon = h.dblOf("lon") ?: return@mapNotNull null
            GeoSpot(label = h.strOf("label"), headline = h.strOf("title"),
                lat = lat, lon = lon)
        }

        // The gazetteer is used only when no server hotspot has a numeric lat and lon. When server
        // spots are used, unplacedCount is null rather than 0.
        val (spots, unplaced, usedServer) = if (serverSpots.isNotEmpty()) {
            Triple(serverSpots, null, true)
        } else {
            val (gspots, gun) = gazetteerSpots(items)
            Triple(gspots, gun, false)
        }

        return GeoMapModel(
            connected = connected, stale = stale,
            updated = data.strOf("updated").takeIf { it.isNotBlank() },
            status = data.strOf("status").takeIf { it.isNotBlank() },
            error = data.strOf("error").takeIf { it.isNotBlank() },
            spots = spots, items = items, unplacedCount = unplaced,
            usedServerHotspots = usedServer,
        )
    }

    fun parseFlights(envelope: JsonObject): FlightsMapModel {
        val connected = envelope.boolOf("connected") ?: false
        val envStale = envelope.boolOf("stale") ?: false
        // Without a data object the model is empty, but connected and stale are still taken from
        // the envelope.
        val data = envelope["data"] as? JsonObject
            ?: return FlightsMapModel(connected, envStale, 0, null, null,
                null, null, null, null, emptyList(), emptyList())
        val aircraft = data.arrOf("aircraft").mapNotNull { a ->
            val lat = a.dblOf("lat") ?: return@mapNotNull null
            val lon = a.dblOf("lon") ?: return@mapNotNull null
            FlightMarker(
                hex = a.strOf("hex"),
                callsign = a.strOf("callsign").trim(),
                registration = a.strOf("registration"),
                type = a.strOf("type"),
                altitudeFt = a.intOf("altitude_ft"),
                onGround = a.boolOf("on_ground") ?: false,
                speedKt = a.dblOf("speed_kt"),
                headingDeg = a.dblOf("heading"),
                verticalRateFpm = a.intOf("vertical_rate_fpm"),
                squawk = a.strOf("squawk"),
                emergency = a.boolOf("emergency") ?: false,
                category = a.strOf("category"),
                seenS = a.dblOf("seen_s"),
                lat = lat, lon = lon,
            )
        }

        val center = (data["center"] as? JsonObject)?.let {
            // A center is set only when both lat and lon parse. Otherwise it is null.
            val la = it.dblOf("lat"); val lo = it.dblOf("lon")
            if (la != null && lo != null) MapPoint(la, lo) else null
        }

        return FlightsMapModel(
            connected = connected,
            stale = envStale || (data.boolOf("stale") ?: false),
            total = data.intOf("total") ?: aircraft.size,
            center = center,
            distNm = data.intOf("dist"),
            fetchedAt = data.strOf("fetched_at").takeIf { it.isNotBlank() },
            source = data.strOf("source").takeIf { it.isNotBlank() },
            note = data.strOf("note").takeIf { it.isNotBlank() },
            ageS = data.dblOf("age_s"),
            aircraft = aircraft,
            // dead-reckoned 2-min velocity vector per airborne, moving plane
            headingVectors = aircraft.mapNotNull { a ->
                if (a.onGround) return@mapNotNull null
                val speed = a.speedKt ?: return@mapNotNull null
                val hd = a.headingDeg ?: return@mapNotNull null
                // Slower aircraft get no vector, and so do aircraft on the ground or without speed
                // or heading.
                if (speed < 20.0) return@mapNotNull null
                val from = MapPoint(a.lat, a.lon)
                // 2-minute projection, converting nm→deg lat/lon
                val nm = speed * 120.0 / 3600.0
                val rad = Math.toRadians(hd)
                // One nautical mile is one arcminute of latitude. With heading clockwise from
                // north, the cosine gives the northward part and the sine the eastward part.
                val dLat = nm * cos(rad) / 60.0
                // Longitude degrees shrink by cos(lat). Example: heading 90° at 480 kt and lat
                // 39.1 gives 16 / (60 × 0.776) ≈ 0.344° east. The value grows without bound as
                // latitude nears ±90.
                val dLon = nm * sin(rad) / (60.0 * cos(Math.toRadians(from.lat)))
                // The end longitude is not wrapped, so a vector crossing the antimeridian ends
                // beyond ±180.
                MapPolylineModel("vector:${a.hex}", listOf(from,
                    MapPoint(from.lat + dLat, from.lon + dLon)),
                    label = null, strokeWidth = 2f, alpha = 110)
            },
        )
    }
}
