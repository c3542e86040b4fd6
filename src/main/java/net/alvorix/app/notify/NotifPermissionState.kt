package net.alvorix.app.notify

/**
 * Notification permission state.
 *
 * [DENIED_FINAL] means asked before, rationale suppressed and not granted. [ASKABLE] and [DENIED_FINAL] are held
 * apart so a first ask is not treated as a final denial.
 */
enum class NotifPermissionState { GRANTED, ASKABLE, DENIED_FINAL }
