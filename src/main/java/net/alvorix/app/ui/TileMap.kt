/*
 * Draws a draggable Web-Mercator tile map in Compose, with markers on top. The center
 * latitude/longitude is converted to world-pixel coordinates at the current zoom. The 256-pixel
 * tiles covering the view are loaded through TileCache and drawn offset from the view's top-left
 * world position, and each marker is projected the same way. Dragging converts the finger movement
 * back into a new center, and the buttons step the zoom between 2 and 18. The canvas writes the
 * view size into state, so any change to zoom, center or size reruns the tile load.
 */
package net.alvorix.app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import net.alvorix.app.ui.theme.sentinelBlack
import net.alvorix.app.ui.theme.sentinelGreen
import net.alvorix.app.ui.theme.sentinelSurfaceLow
import net.alvorix.app.ui.theme.sentinelText
import java.io.File
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sinh
import kotlin.math.tan

// --- Web-Mercator helpers (world pixel coords at integer zoom).
private fun lonToWorldX(lon: Double, zoom: Int): Double =
    (lon + 180.0) / 360.0 * 256.0 * 2.0.pow(zoom)

/**
 * At latitude 0 the log term is ln(0 + 1) = 0, so y is half the world height (middle row). The
 * value grows without bound toward ±90 degrees.
 */
private fun latToWorldY(lat: Double, zoom: Int): Double {
    val latRad = lat * PI / 180.0
    return (1.0 - ln(tan(latRad) + 1.0 / cos(latRad)) / PI) / 2.0 * 256.0 * 2.0.pow(zoom)
}

/**
 * Inverse of lonToWorldX: x = 0 gives -180, and x = 256·2^zoom gives 180.
 */
private fun worldXToLon(x: Double, zoom: Int): Double =
    x / (256.0 * 2.0.pow(zoom)) * 360.0 - 180.0

/**
 * Inverse of latToWorldY: half the world height makes n = 0, which gives latitude 0.
 */
private fun worldYToLat(y: Double, zoom: Int): Double {
    val n = PI - 2.0 * PI * y / (256.0 * 2.0.pow(zoom))
    return 180.0 / PI * atan(sinh(n))
}

@Composable
fun TileMap(
    markers: List<IntelMapLogic.MapMarkerModel>,
    center: IntelMapLogic.MapPoint,
    initialZoom: Int,
    cacheDir: File,
    modifier: Modifier = Modifier,
) {
    // Keyed on center, so passing a new center resets the zoom and discards any panning. Dragging
    // alone never resets it.
    var zoom by remember(center, initialZoom) { mutableStateOf(initialZoom) }
    var centerLat by remember(center) { mutableStateOf(center.lat) }
    var centerLon by remember(center) { mutableStateOf(center.lon) }
    // Tiles are keyed by (zoom, x, y), and the whole map is replaced on each load rather than
    // merged.
    var tiles by remember { mutableStateOf<Map<Triple<Int, Int, Int>, ImageBitmap>>(emptyMap()) }
    // These defaults apply only until the canvas or pointer input reports its real size.
    var viewW by remember { mutableStateOf(900) }
    var viewH by remember { mutableStateOf(420) }

    // (Re)load the tile grid whenever the view or zoom changes.
    LaunchedEffect(zoom, centerLat, centerLon, viewW, viewH) {
        val cx = lonToWorldX(centerLon, zoom)
        val cy = latToWorldY(centerLat, zoom)
        // Example at zoom 2 (world is 1024 px): center lon 0 gives cx = 512. With viewW = 900, x0
        // = floor(62/256) = 0 and x1 = floor(962/256) = 3.
        val x0 = floor((cx - viewW / 2) / 256).toInt()
        val x1 = floor((cx + viewW / 2) / 256).toInt()
        val y0 = floor((cy - viewH / 2) / 256).toInt()
        val y1 = floor((cy + viewH / 2) / 256).toInt()
        val max = 2.0.pow(zoom).toInt()
        val fresh = mutableMapOf<Triple<Int, Int, Int>, ImageBitmap>()
        for (tx in x0..x1) for (ty in y0..y1) {
            // max is the number of tiles per axis. Indices outside 0 until max are skipped, so the
            // map does not wrap around.
            if (tx < 0 || ty < 0 || tx >= max || ty >= max) continue
            // A null result leaves that cell undrawn. Tiles is assigned once after the loop, so
            // the old grid stays visible until the new one is complete.
            val t = TileCache.tile(zoom, tx, ty, cacheDir)
            if (t != null) fresh[Triple(zoom, tx, ty)] = t
        }
        tiles = fresh
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(420.dp)
            // Tiles straddling the edge are drawn whole, so the box clips them to the map.
            .clipToBounds()
            .background(sentinelSurfaceLow),
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(420.dp)
                .semantics { contentDescription = markers.joinToString(", ") { it.title } }
                .pointerInput(zoom) {
                    viewW = size.width
                    viewH = size.height
                    detectDragGestures { change, drag ->
                        change.consume()
                        // Pan by dragging — convert to a center shift.
                        val cx = lonToWorldX(centerLon, zoom) - drag.x
                        val cy = latToWorldY(centerLat, zoom) - drag.y
                        centerLon = worldXToLon(cx, zoom)
                        centerLat = worldYToLat(cy, zoom)
                    }
                },
        ) {
            // Written on every draw. A changed size retriggers the LaunchedEffect.
            viewW = size.width.toInt()
            viewH = size.height.toInt()
            val cx = lonToWorldX(centerLon, zoom)
            val cy = latToWorldY(centerLat, zoom)
            // originX/originY is the world pixel at the canvas's top-left corner. Tile tx is drawn
            // at tx·256 − originX.
            val originX = cx - size.width / 2f
            val originY = cy - size.height / 2f
            for ((key, bmp) in tiles) {
                val (_, tx, ty) = key
                val dx = (tx * 256.0 - originX).toInt()
                val dy = (ty * 256.0 - originY).toInt()
                drawImage(bmp, dstOffset = IntOffset(dx, dy), dstSize = IntSize(256, 256))
            }
            // Overlay the marker positions.
            for (m in markers) {
                val mx = (lonToWorldX(m.lon, zoom) - originX).toFloat()
                val my = (latToWorldY(m.lat, zoom) - originY).toFloat()
                // A 20 px margin keeps markers that sit partly past the edge drawn.
                if (mx >= -20 && mx <= size.width + 20 && my >= -20 && my <= size.height + 20) {
                    drawCircle(sentinelGreen, radius = 14f, center = Offset(mx, my), alpha = 0.35f)
                    drawCircle(sentinelGreen, radius = 6f, center = Offset(mx, my))
                    drawCircle(sentinelBlack, radius = 2.5f, center = Offset(mx, my))
                }
            }
        }
        Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.Top) {
            // Zoom is capped at 18.
            Button(
                onClick = { if (zoom < 18) zoom += 1 },
                content = TileMapPlusContent,
            )
            // Zoom cannot go below 2.
            Button(
                onClick = { if (zoom > 2) zoom -= 1 },
                content = TileMapMinusContent,
            )
        }
        // The 380 dp top padding places the caption near the bottom of the 420 dp box.
        Text(
            text = "© OpenStreetMap contributors — desktop tile map (pan: drag, zoom: buttons). " +
                "${markers.size} marker(s) from the live payload.",
            modifier = Modifier.padding(start = 8.dp, top = 380.dp),
            color = sentinelText,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
