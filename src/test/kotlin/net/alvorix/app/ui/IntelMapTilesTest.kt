/*
 * Checks that the Esri URL orders tile indices as zoom, y, x while the Carto URL orders them as
 * zoom, x, y.
 */
package net.alvorix.app.ui

import kotlin.test.*

class IntelMapTilesTest {

    @Test
    fun urlsPutXAndYInEachServersOrder() {
        assertEquals("https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/3/2/1", IntelMapTiles.esriUrl(3, 1, 2))
        assertEquals("https://basemaps.cartocdn.com/dark_all/3/1/2.png", IntelMapTiles.cartoUrl(3, 1, 2))
    }
}
