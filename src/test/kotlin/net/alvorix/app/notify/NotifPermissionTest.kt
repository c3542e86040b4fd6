/*
 * Checks how NotifPermission maps three boolean signals to a permission state, which action Allow
 * takes per state, and when the first-run dialog shows.
 */
package net.alvorix.app.notify

import net.alvorix.app.notify.NotifPermissionState.ASKABLE
import net.alvorix.app.notify.NotifPermissionState.DENIED_FINAL
import net.alvorix.app.notify.NotifPermissionState.GRANTED
import kotlin.test.*

class NotifPermissionTest {

    @Test
    fun signalsMapToStateAndAction() {
        // Each triple is (g, a, r). True g gives GRANTED; false g with a true and r false gives
        // DENIED_FINAL; a true r turns that case back to ASKABLE.
        assertEquals(listOf(GRANTED, DENIED_FINAL, ASKABLE, ASKABLE), listOf(
            Triple(true, true, false), Triple(false, true, false), Triple(false, false, false), Triple(false, true, true),
        ).map { (g, a, r) -> NotifPermission.state(g, a, r) })
        assertEquals(NotifAllowAction.OPEN_NOTIFICATION_SETTINGS, NotifPermission.allowAction(DENIED_FINAL))
        assertEquals(NotifAllowAction.LAUNCH_SYSTEM_REQUEST, NotifPermission.allowAction(ASKABLE))
    }

    @Test
    fun firstRunDialogSuppression() {
        assertTrue(NotifPermission.shouldShowFirstRunDialog(ASKABLE, false, false, false))
        assertFalse(NotifPermission.shouldShowFirstRunDialog(GRANTED, false, false, false))
        assertFalse(NotifPermission.shouldShowFirstRunDialog(ASKABLE, true, false, false))
        assertFalse(NotifPermission.shouldShowFirstRunDialog(DENIED_FINAL, false, false, true))
        assertFalse(NotifPermission.shouldShowFirstRunDialog(ASKABLE, false, true, false))
        assertTrue(NotifPermission.shouldShowFirstRunDialog(DENIED_FINAL, false, true, false))
    }
}
