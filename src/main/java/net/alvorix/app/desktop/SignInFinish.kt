/*
 * Loads the current account into the session and reports any failure as error text.
 */
package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState

internal suspend fun signInFinish(session: Session, errorState: MutableState<String>) {
    runCatching { session.api.me() }
        .onSuccess { m ->
            session.me = m
            // A missing device, a missing expiry, or an expiry of zero or less leaves the stored
            // expiry unchanged.
            m.device?.expiresAt?.takeIf { it > 0L }?.let { session.store.sessionExpiresAt = it }
        }
        .onFailure { errorState.value = errText(it) }
}
