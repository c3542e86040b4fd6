package net.alvorix.app.ui

/**
 * The pulse animation math for the map's location dot: phase, ring radius
 * and ring alpha.
 *
 * Deterministic by construction: [phaseAt] is a pure function of elapsed
 * milliseconds — same elapsed time, same radius or alpha, every run — so a
 * test can pin the math without faking a clock.
 */
object IntelMapPulse {
    /** One full pulse cycle, in milliseconds. */
    const val PULSE_PERIOD_MS = 1_500L

    /** The pulse ring grows by this many times its base radius at phase 1.0. */
    const val PULSE_EXPANSION = 1.8

    /** The ring's peak alpha at phase 0.0 (before it fades out). */
    const val PULSE_MAX_ALPHA = 0.5f

    /**
     * The normalized pulse phase, `0.0..1.0`, for [elapsedMs] — repeats
     * every [PULSE_PERIOD_MS]. Pure: same elapsed time, same value.
     */
    fun phaseAt(elapsedMs: Long): Float {
        // The second modulo keeps negative times in range: -300 gives -300 % 1500 = -300, then
        // +1500 = 1200, which maps to phase 0.8.
        val phase = ((elapsedMs % PULSE_PERIOD_MS) + PULSE_PERIOD_MS) % PULSE_PERIOD_MS
        // For example, 750 ms gives 0.5; the phase reaches 1.0 only in the limit, because 1500 ms
        // wraps back to 0.
        return phase.toFloat() / PULSE_PERIOD_MS.toFloat()
    }

    /** How much to scale the pulse ring's base radius at [phase]. */
    fun radiusFactor(phase: Float): Double =
        1.0 + (PULSE_EXPANSION * phase.coerceIn(0f, 1f))

    /** The pulse ring's alpha at [phase] — fades out as it expands. */
    fun alpha(phase: Float): Float = PULSE_MAX_ALPHA * (1f - phase.coerceIn(0f, 1f))
}
