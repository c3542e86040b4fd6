package net.alvorix.app.desktop

import java.io.File
import java.io.RandomAccessFile
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.channels.FileLock
import net.alvorix.app.data.DesktopStore

/**
 * Single-instance guard. The first launch holds a lock file in the config folder and listens on a
 * loopback port written beside it; a later launch finds the lock taken, knocks on that port so the
 * running one comes forward, and is told to exit.
 */
object OneInstance {
    /** Run on the holding instance each time a later launch knocks; Main sets it to raise the window. */
    @Volatile var onActivate: () -> Unit = {}

    private var lock: FileLock? = null

    /**
     * True when this process holds the instance (again on every later call); false when another
     * launch holds it, after asking that one to come to the front.
     */
    @Synchronized
    fun acquireOrNotify(dir: File = DesktopStore.configDir()): Boolean {
        if (lock != null) return true
        dir.mkdirs()
        val channel = RandomAccessFile(File(dir, "instance.lock"), "rw").channel
        val held = runCatching { channel.tryLock() }.getOrNull()
        if (held == null) {
            channel.close()
            // A knock that cannot reach the holder still ends this launch.
            runCatching {
                val port = File(dir, "instance.port").readText().trim().toInt()
                Socket(InetAddress.getLoopbackAddress(), port).use { it.getOutputStream().write(1) }
            }
            return false
        }
        lock = held
        val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        File(dir, "instance.port").writeText(server.localPort.toString())
        // The lock and the port live as long as the process; the OS frees both on exit.
        Thread {
            while (true) {
                runCatching { server.accept().use { it.getInputStream().read() } }
                    .onSuccess { onActivate() }
            }
        }.apply { isDaemon = true; start() }
        return true
    }
}
