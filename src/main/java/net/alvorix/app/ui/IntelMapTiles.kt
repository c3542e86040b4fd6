package net.alvorix.app.ui

import java.util.Locale

/**
 * Tile URL builders for the ESRI World_Imagery and Carto Dark map layers.
 */
object IntelMapTiles {

    /**
     * Each template takes an integer zoom followed by two integer tile
     * coordinates. ESRI World_Imagery takes z/y/x, while Carto Dark takes
     * z/x/y + .png.
     */
    const val ESRI_TEMPLATE =
        "https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/%d/%d/%d"

    /**
     * Here x comes before y, so cartoUrl passes zoom, x, y in order while esriUrl passes y before
     * x. Locale.US keeps the digits ASCII.
     */
    const val CARTO_TEMPLATE =
        "https://basemaps.cartocdn.com/dark_all/%d/%d/%d.png"

    /** ESRI World_Imagery tile URL for the given zoom/x/y. */
    fun esriUrl(zoom: Int, x: Int, y: Int): String =
        String.format(Locale.US, ESRI_TEMPLATE, zoom, y, x)

    /** Carto Dark tile URL for the given zoom/x/y. */
    fun cartoUrl(zoom: Int, x: Int, y: Int): String =
        String.format(Locale.US, CARTO_TEMPLATE, zoom, x, y)
}
