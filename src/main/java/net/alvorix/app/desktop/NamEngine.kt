package net.alvorix.app.desktop

/**
 * Stand-in for the voice engine: the two hooks that Main drives, audition on tap and stop on
 * close. Nothing plays through it on desktop.
 */
@Suppress("ClassName")
object namEngine {
    @Volatile var auditionVoiceOnTap: Boolean = false

    fun stop() {}
}
