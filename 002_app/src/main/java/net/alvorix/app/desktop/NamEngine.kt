package net.alvorix.app.desktop

/**
 * The voice engine's hooks that Main drives: audition on tap, and stop on close. Nothing plays
 * through it on desktop.
 */
@Suppress("ClassName")
object namEngine {
    @Volatile var auditionVoiceOnTap: Boolean = false

    fun stop() {}
}
