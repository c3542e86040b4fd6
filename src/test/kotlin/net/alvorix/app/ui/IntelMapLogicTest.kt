/*
 * Checks how the intel map turns server JSON envelopes into map shapes: threat data into markers,
 * country rings and arcs, news items into hotspots, and flight data into aircraft, heading vectors
 * and routes. Entries without usable coordinates are dropped rather than failing the parse.
 */
package net.alvorix.app.ui

import net.alvorix.app.ui.IntelMapLogic.MapPoint
import kotlin.test.*

class IntelMapLogicTest {

    @Test
    fun threatEnvelopeBecomesMarkersRingsAndArcs() {
        // The marker without coordinates is dropped, the null type is skipped and the numeric type
        // becomes text.
        val m = IntelMapLogic.parseThreat(json("""{"connected":true,"data":{"attacks_today":"7",
            "markers":[{"ip":"1.2.3.4","lat":1,"lon":2,"types":["ssh",null,3]},{"ip":"no-coords"}],
            "countries":[{"code":"us","count":100},{"code":"?","count":500},{"code":"ZZ","count":25}],
            "arcs":[{"from":[1,2],"to":[3]},{"from":[1,2],"to":[3,4],"from_cc":"US","to_cc":"CN","label":""}]}}"""))
        assertEquals(listOf("ssh", "3"), m.markers.single().types)
        // "?" is dropped before the max; an unknown code gets no ring.
        val ring = m.countryCircles.single()
        // With the largest count at 100, the US ring at that count gets the maximum radius; the
        // lowercase code is uppercased.
        assertEquals(Triple("country:US", IntelMapLogic.COUNTRY_RADIUS_MAX_M, "US · 100 attacks"), Triple(ring.id, ring.radiusMeters, ring.label))
        // The arc with a one-element endpoint is dropped; the id comes from the country codes and
        // a blank label becomes null.
        assertEquals("arc:US->CN" to null, m.arcs.single().id to m.arcs.single().label)
        val noData = IntelMapLogic.parseThreat(json("""{"connected":true,"data":[]}"""))
        // A data array in place of an object keeps the connected flag and yields no markers.
        assertEquals(true to 0, noData.connected to noData.markers.size)

        assertEquals(listOf(30_000.0, 150_000.0, 450_000.0), listOf(0, 100, 10_000).map { IntelMapLogic.markerRadiusMeters(it) })
        // With a max count of 0 the ring falls to the minimum radius.
        assertEquals(510_000.0 to IntelMapLogic.COUNTRY_RADIUS_MIN_M, IntelMapLogic.countryRadiusMeters(25, 100) to IntelMapLogic.countryRadiusMeters(5, 0))
    }

    @Test
    fun geoUsesServerHotspotsElseGazetteer() {
        val fallback = IntelMapLogic.parseGeo(json("""{"data":{"items":[{"title":"Strike in Moscow"},{"title":"Kremlin statement"},
            {"title":"Nothing here"}],"hotspots":[{"label":"x"}]}}"""))
        // The hotspot without coordinates is ignored, so titles are matched against the gazetteer;
        // only one of the three titles counts as unplaced, yet a single spot results, keeping the
        // first headline.
        assertEquals(listOf("Moscow" to "Strike in Moscow"), fallback.spots.map { it.label to it.headline })
        assertEquals(1 to false, fallback.unplacedCount to fallback.usedServerHotspots)
        val server = IntelMapLogic.parseGeo(json("""{"data":{"hotspots":[{"label":"Kyiv","lat":50,"lon":30}]}}"""))
        assertEquals(null to true, server.unplacedCount to server.usedServerHotspots)
        val items = IntelMapLogic.GAZETTEER.distinctBy { it.third }.map { IntelMapLogic.GeoItem(it.first, "", "", "") }
        val (spots, unplaced) = IntelMapLogic.gazetteerSpots(items)
        // One item per distinct place gives more spots than allowed, so the list stops at
        // HOTSPOT_CAP and the rest count as unplaced.
        assertEquals(IntelMapLogic.HOTSPOT_CAP, spots.size)
        assertTrue(unplaced > 0)
    }

    @Test
    fun flightsEnvelopeVectorsAndRoutes() {
        val f = IntelMapLogic.parseFlights(json("""{"connected":true,"data":{"stale":true,"total":"12","center":{"lat":39},
            "aircraft":[{"hex":"a1","callsign":" UAL1 ","lat":39,"lon":-94,"speed_kt":300,"heading":0},
            {"hex":"a2","lat":39,"lon":-94,"on_ground":true,"speed_kt":300,"heading":90},
            {"hex":"a3","lat":39,"lon":-94,"speed_kt":10,"heading":90,"vertical_rate_fpm":0},{"hex":"nocoord"}]}}"""))
        // The total arrives as a string, and a center with no longitude is dropped.
        assertEquals(Triple(true, 12, null), Triple(f.stale, f.total, f.center))
        // The trimmed callsign is the title, else the hex; the aircraft without coordinates is
        // left out.
        assertEquals(listOf("UAL1", "a2", "a3"), f.aircraft.map { it.title })
        // Only the airborne, fast-enough aircraft gets a vector: 300 kt for 120 s is 10 nm north.
        val v = f.headingVectors.single()
        assertEquals("vector:a1", v.id)
        assertEquals(39.0 + 10.0 / 60.0, v.points[1].lat, 1e-9)
        // At latitude 60 the cosine is 0.5, so 10 nm due east spans 10 / 60 / 0.5 = 1/3 degree of
        // longitude.
        assertEquals(-94.0 + 1.0 / 3.0, IntelMapLogic.projectPoint(MapPoint(60.0, -94.0), 90.0, 10.0).lon, 1e-6)

        val route = IntelMapLogic.routeForLookup(json("""{"departure":{"iata":"lhr","airport":"Heathrow"},"arrival":{"iata":"CDG"}}"""))!!
        assertEquals("route:LHR->CDG", route.polyline.id)
        // The arrival has no airport name, so its marker lists only Code and Position.
        assertEquals(listOf("Code", "Position"), route.endpointMarkers()[1].detailLines.map { it.first })
        // An unknown airport code gives no route.
        assertNull(IntelMapLogic.routeForLookup(json("""{"departure":{"iata":"LHR"},"arrival":{"iata":"XXX"}}""")))
    }
}
