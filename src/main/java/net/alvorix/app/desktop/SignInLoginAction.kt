/*
 * Sends the typed name and password with the device name. Success goes to completeSignIn; failure
 * clears the busy flag and shows the error.
 */
package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal suspend fun signInLoginAction(
    session: Session, deviceName: String,
    nameState: MutableState<String>,
    passState: MutableState<String>,
    scope: CoroutineScope, onDone: () -> Unit,
    busyState: MutableState<Boolean>, errorState: MutableState<String?>, challengeState: MutableState<String?>,
) {
    // Only the name is trimmed; the password is sent exactly as typed.
    runCatching { session.api.login(nameState.value.trim(), passState.value, deviceName) }
        .onSuccess { r ->
            completeSignIn(session, scope, onDone, busyState, nameState, errorState, challengeState, r)
        }.onFailure { busyState.value = false; errorState.value = errText(it) }
}
