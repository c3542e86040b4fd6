/*
 * Sends the typed code for the given challenge with the device name. Success goes to
 * completeSignIn; failure clears the busy flag and shows the error.
 */
package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal suspend fun signInTotpAction(
    session: Session, challenge: String, deviceName: String,
    codeState: MutableState<String>,
    scope: CoroutineScope, onDone: () -> Unit,
    busyState: MutableState<Boolean>, nameState: MutableState<String>,
    errorState: MutableState<String?>, challengeState: MutableState<String?>,
) {
    // The code is trimmed, so spaces around it are not sent to the api.
    runCatching { session.api.completeTotp(challenge, codeState.value.trim(), deviceName) }
        .onSuccess { p ->
            completeSignIn(session, scope, onDone, busyState, nameState, errorState, challengeState, p)
        }.onFailure { busyState.value = false; errorState.value = errText(it) }
}
