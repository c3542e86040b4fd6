package net.alvorix.app.desktop

import java.nio.file.Files
import net.alvorix.app.data.DesktopStore
import net.alvorix.app.data.api.OkHttpTransport
import net.alvorix.stubs.StandInServer

/**
 * A fresh stand-in server and a Session over OkHttpTransport to it, with a store in its own folder;
 * `token` (a device token the stand-in seeds) starts the session signed in. The update feed and the
 * map tiles are read from the stand-in too.
 */
internal class StandInSession(token: String? = null) : AutoCloseable {
    val server = StandInServer.start().also {
        System.setProperty("alvorix.updateFeedUrl", it.baseUrl + "/update/versions.json")
        System.setProperty("alvorix.tileUrl", it.baseUrl + "/tiles")
    }
    val store = DesktopStore(Files.createTempDirectory("store").toFile()).also { it.deviceToken = token }
    val session = Session(store, OkHttpTransport(server.baseUrl))

    override fun close() {
        System.clearProperty("alvorix.updateFeedUrl")
        System.clearProperty("alvorix.tileUrl")
        server.stop()
    }
}
