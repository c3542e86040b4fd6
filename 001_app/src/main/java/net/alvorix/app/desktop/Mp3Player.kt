package net.alvorix.app.desktop

import java.io.ByteArrayInputStream

import javazoom.jl.player.Player

/** Plays MP3 audio in the background. */
object Mp3Player {
    /**
     * Volatile because the playback thread writes it while stop() reads it from the caller's
     * thread.
     */
    @Volatile private var player: Player? = null
    @Volatile private var generation: Int = 0
    private var thread: Thread? = null

    /**
     * Plays [bytes] to completion in the background. [onEnd] fires once when
     * playback ends (true) or fails (false); after a [stop] or a newer [play]
     * the callback is skipped.
     */
    fun play(bytes: ByteArray, onEnd: (Boolean) -> Unit) {
        stop()
        // Captured after stop() has bumped the counter, so this playback owns the current
        // generation until the next stop or play.
        val gen = generation
        thread = Thread {
            var ok = false
            try {
                // An empty payload counts as a failure and reaches onEnd(false).
                require(bytes.isNotEmpty()) { "Empty audio payload." }
                val created = Player(ByteArrayInputStream(bytes))
                player = created
                created.play()
                ok = true
            } catch (_: Exception) {
                ok = false
            } finally {
                // Stop invalidates the generation; only notify when nothing superseded this playback.
                if (gen == generation) onEnd(ok)
            }
        }.apply { isDaemon = true; start() }
    }

    fun stop() {
        generation++                 // invalidate any in-flight playback callback
        try { player?.close() } catch (_: Throwable) {}
        player = null
    }
}
