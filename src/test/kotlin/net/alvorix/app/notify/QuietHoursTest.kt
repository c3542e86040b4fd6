/*
 * Checks QuietHours. Times are minutes since midnight, so 1320 is 22:00 and 420 is 07:00, a window
 * that crosses midnight.
 */
package net.alvorix.app.notify

import java.time.LocalTime
import kotlin.test.*

class QuietHoursTest {

    @Test
    fun shouldNotifyGatesOnToggleThenWindow() {
        val late = LocalTime.of(23, 0)
        // At 23:00 the window holds a ticket notice, but CRITICAL passes it. A disabled category
        // still blocks even CRITICAL.
        assertFalse(QuietHours.shouldNotify(NotifyCategory.TICKETS, late, 1320, 420, categoryEnabled = true))
        assertTrue(QuietHours.shouldNotify(NotifyCategory.CRITICAL, late, 1320, 420, categoryEnabled = true))
        assertFalse(QuietHours.shouldNotify(NotifyCategory.CRITICAL, late, 1320, 420, categoryEnabled = false))
        assertTrue(QuietHours.shouldNotify(NotifyCategory.MONEY, LocalTime.NOON, 1320, 420, categoryEnabled = true))
    }

    @Test
    fun windowsWithinDayAcrossMidnightAndEmpty() {
        // The start is inclusive and the end exclusive: 540 is quiet, 1020 and 539 are not.
        assertEquals(listOf(true, false, false), listOf(540, 1020, 539).map { QuietHours.isQuiet(it, 540, 1020) })
        // With start after end the window wraps: 1320, 1380 and 0 are quiet, 420 and 1319 are not.
        // Equal start and end means no quiet time.
        assertEquals(listOf(true, true, true, false, false), listOf(1320, 1380, 0, 420, 1319).map { QuietHours.isQuiet(it, 1320, 420) })
        assertFalse(QuietHours.isQuiet(600, 600, 600))
    }

    @Test
    fun timeTextParsesAndFormats() {
        // Single digits and surrounding spaces parse ("7:5" is 425). Hour 24, minute 60, letters
        // and three parts give null.
        assertEquals(listOf(425, 1320, null, null, null, null), listOf("7:5", " 22:00 ", "24:00", "12:60", "ab", "1:2:3").map { QuietHours.parseTime(it) })
        // 1440 wraps to 12:00 AM like 0, and 65 is 1:05 AM. toHhMm zero-pads to 07:05.
        assertEquals(listOf("10:00 PM", "12:00 AM", "12:00 PM", "12:00 AM", "1:05 AM"), listOf(1320, 0, 720, 1440, 65).map { QuietHours.formatMinutes(it) })
        assertEquals("07:05", QuietHours.toHhMm(425))
    }
}
