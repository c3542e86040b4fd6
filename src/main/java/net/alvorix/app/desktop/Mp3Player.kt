package net.alvorix.app.desktop

import java.io.ByteArrayInputStream

import javazoom.jl.player.Player

/**
 * Best-effort MP3 playback. A new [play] cuts any current clip; [onEnd] is
 * only called for the clip that has not been superseded since it started.
 */
object Mp3Player {
    /**
     * Volatile because the playback thread writes it while stop() reads it from the caller's
     * thread.
     */
    @Volatile private var player: Player? = null
    @Volatile private var generation: Int = 0

    /**
     * Plays [bytes] to completion in the background. [onEnd] fires once when
     * playback ends (true) or fails (false); after a [stop] or a newer [play]
     * the callback is skipped.
     */
    fun play(bytes: ByteArray, onEnd: (Boolean) -> Unit) {
        stop()
        // Read after stop() has incremented it; any later play or stop changes generation, so this
        // thread's onEnd calls are skipped.
        val gen = generation
        Thread {
            try {
                if (bytes.isEmpty()) throw IllegalArgumentException("Empty audio payload.")
                val p = Player(ByteArrayInputStream(bytes))
                // Stored only while this clip is still current; one cut off before this point is
                // closed here, since stop() could not see it.
                synchronized(this) {
                    if (gen != generation) { p.close(); return@Thread }
                    player = p
                }
                // Int.MAX_VALUE frames means play until the stream ends.
                p.play(Int.MAX_VALUE)
            } catch (_: Exception) {
                if (gen == generation) onEnd(false)
                return@Thread
            } catch (e: Throwable) {
                if (gen == generation) onEnd(false)
                throw e
            }
            if (gen == generation) onEnd(true)
        }.apply { isDaemon = true; start() }
    }

    fun stop() = synchronized(this) {
        generation++
        runCatching { player?.close() }
        player = null
    }
}
