package net.alvorix.app.desktop

import java.awt.Desktop
import java.net.URI
import kotlinx.serialization.json.JsonObject

/** The text a failure shows: its own message (the API's errors carry the server's words). */
fun errText(e: Throwable): String =
    e.message?.takeIf { it.isNotBlank() } ?: (e::class.simpleName ?: "Error")

/** A JSON object as one line of text, cut after [max] characters. */
fun jsonPreview(obj: JsonObject, max: Int = 400): String {
    val text = obj.toString()
    return if (text.length > max) text.take(max) + "…" else text
}

/** Opens [url] in the default browser; xdg-open where AWT cannot browse. */
fun openUrl(url: String) {
    runCatching {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(URI(url))
        } else {
            ProcessBuilder("xdg-open", url).start()
        }
    }
}
