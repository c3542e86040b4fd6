/*
 * Checks the screen copy: a known key overrides the fallback title, an unknown key has no
 * subtitle, and the today line is dated from the time passed in.
 */
package net.alvorix.app.ui

import java.time.ZoneId
import java.time.ZonedDateTime
import kotlin.test.*

class MirrorCopyTest {

    @Test
    fun titlesFallBackAndTodayLineIsDated() {
        assertEquals("OSINT Toolkit", MirrorCopy.title("osint", "Osint"))
        assertEquals("Fallback", MirrorCopy.title("nope", "Fallback"))
        assertNull(MirrorCopy.subtitle("nope"))
        val now = ZonedDateTime.of(2024, 3, 15, 9, 0, 0, 0, ZoneId.of("America/Chicago"))
        assertEquals("Friday, March 15, 2024 — what needs you first.", MirrorCopy.todaySubtitle(now))
    }
}
