/*
 * Checks the marker pulse: the phase repeats every 1500 ms, the ring clamps an out-of-range phase,
 * and alpha fades from 0.5 to 0.
 */
package net.alvorix.app.ui

import kotlin.test.*

class IntelMapPulseTest {

    @Test
    fun phaseWrapsAndRingClamps() {
        // Negative time wraps forward, so -300 ms gives 0.8.
        assertEquals(listOf(0.5f, 0f, 0.8f), listOf(750L, 1500L, -300L).map { IntelMapPulse.phaseAt(it) })
        assertEquals(2.8, IntelMapPulse.radiusFactor(2f), 1e-6)
        assertEquals(1.0, IntelMapPulse.radiusFactor(-1f))
        assertEquals(listOf(0.5f, 0f), listOf(0f, 1f).map { IntelMapPulse.alpha(it) })
    }
}
