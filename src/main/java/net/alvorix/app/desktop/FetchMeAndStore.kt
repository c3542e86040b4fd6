package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState

/** Pull /me into the session and keep the device's session expiry in the store. */
suspend fun fetchMeAndStore(session: Session, error: MutableState<String?>) {
    runCatching { session.api.me() }
        .onSuccess { me ->
            session.me = me
            // A zero or negative expiry is ignored, so the previously stored session expiry stays.
            me.device?.let { if (it.expiresAt > 0) session.store.sessionExpiresAt = it.expiresAt }
        }.onFailure { error.value = errText(it) }
}
