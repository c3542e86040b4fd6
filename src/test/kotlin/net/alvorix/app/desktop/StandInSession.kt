package net.alvorix.app.desktop

import java.nio.file.Files
import net.alvorix.app.data.DesktopStore
import net.alvorix.app.data.api.OkHttpTransport
import net.alvorix.stubs.StandInServer

/**
 * A fresh stand-in server and a Session over OkHttpTransport to it, with a store in its own folder;
 * `token` (a device token the stand-in seeds) starts the session signed in.
 */
internal class StandInSession(token: String? = null) : AutoCloseable {
    val server = StandInServer.start()
    val store = DesktopStore(Files.createTempDirectory("store").toFile()).also { it.deviceToken = token }
    val session = Session(store, OkHttpTransport(server.baseUrl))

    override fun close() = server.stop()
}
