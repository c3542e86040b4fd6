package net.alvorix.app.notify

/** Maps the raw notification-permission signals to a [NotifPermissionState]. */
object NotifPermission {
    fun state(
        granted: Boolean,
        askedBefore: Boolean,
        showRationale: Boolean,
    ): NotifPermissionState = when {
        // Checked first, so a granted permission wins even when the other signals would read as
        // denied.
        granted                       -> NotifPermissionState.GRANTED
        // A first ask has askedBefore false, so a missing rationale alone stays ASKABLE rather
        // than final.
        askedBefore && !showRationale -> NotifPermissionState.DENIED_FINAL
        else                          -> NotifPermissionState.ASKABLE
    }

    /** ASKABLE relaunches the system request; DENIED_FINAL opens OS settings. */
    fun allowAction(state: NotifPermissionState): NotifAllowAction = when (state) {
        NotifPermissionState.DENIED_FINAL -> NotifAllowAction.OPEN_NOTIFICATION_SETTINGS
        NotifPermissionState.GRANTED,
        NotifPermissionState.ASKABLE -> NotifAllowAction.LAUNCH_SYSTEM_REQUEST
    }

    /**
     * Whether to show the pre-permission explainer alert.
     *
     * Suppressed when already granted, the explainer was already dismissed, notification settings were already
     * opened this session, or the system request was already fired this session while still ASKABLE.
     */
    fun shouldShowFirstRunDialog(
        state: NotifPermissionState,
        explainerDismissed: Boolean,
        askedThisSession: Boolean,
        settingsTripThisSession: Boolean,
    ): Boolean {
        if (state == NotifPermissionState.GRANTED) return false
        if (explainerDismissed) return false
        if (settingsTripThisSession) return false
        // Only an ASKABLE state goes through the system request; DENIED_FINAL opens settings instead.
        if (askedThisSession && state == NotifPermissionState.ASKABLE) return false
        // DENIED_FINAL still shows the dialog after a request this session, since its action opens
        // settings.
        return true
    }
}
