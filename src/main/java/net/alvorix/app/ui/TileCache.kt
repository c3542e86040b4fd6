/*
 * Loads map tiles, addressed by zoom, x and y, as Compose bitmaps. It checks an in-memory map
 * first, then a PNG file under the given cache directory, then downloads the tile over HTTP and
 * writes the bytes to that file. Decoded bitmaps are kept in memory, and any failure yields null.
 */
package net.alvorix.app.ui

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jetbrains.skia.Image

object TileCache {
    private val client = OkHttpClient()
    /**
     * Keyed by "z/x/y"; entries are only ever added, never removed.
     */
    private val memory = ConcurrentHashMap<String, ImageBitmap>()

    @JvmStatic
    suspend fun tile(z: Int, x: Int, y: Int, cacheDir: File): ImageBitmap? {
        val key = "$z/$x/$y"
        // A memory hit returns at once, without moving to the IO dispatcher.
        memory[key]?.let { return it }
        return withContext(Dispatchers.IO) {
            runCatching {
                val dir = File(cacheDir, "map-cache/$z/$x")
                val f = File(dir, "$y.png")
                // A zero-length file counts as absent, so the tile is fetched again.
                val bytes = if (f.exists() && f.length() > 0) f.readBytes() else {
                    // The system property "alvorix.tileUrl" replaces the default base URL.
                    val req = Request.Builder()
                        .url((System.getProperty("alvorix.tileUrl") ?: "https://tile.openstreetmap.org") + "/$z/$x/$y.png")
                        .header("User-Agent", "CommandAppDesktop/1.0.0 (Northwind Tools; contact: ops@tiles-client.example)")
                        .build()
                    // A failed status or missing body returns null from withContext, so nothing is
                    // written or cached.
                    val b = client.newCall(req).execute().use { resp ->
                        if (!resp.isSuccessful) return@withContext null
                        resp.body?.bytes() ?: return@withContext null
                    }
                    dir.mkdirs(); f.writeBytes(b); b
                }
                Image.makeFromEncoded(bytes).toComposeImageBitmap().also { memory[key] = it }
            }.getOrNull()
        }
    }
}
