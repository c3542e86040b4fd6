package net.alvorix.app.desktop

/**
 * runCatching swallows any logout failure, so signOutLocal always runs afterwards.
 */
internal suspend fun logoutAndSignOut(session: Session) {
    // The local session is cleared even when the server logout fails.
    runCatching { session.api.logout() }
    session.signOutLocal()
}
