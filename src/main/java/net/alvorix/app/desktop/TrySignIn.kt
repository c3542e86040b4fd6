/*
 * Sends the trimmed name, the untrimmed password and the device name to login. Success hands the
 * result and all UI state to completeSignIn; failure clears busy and shows the error text.
 */
package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

suspend fun trySignIn(
    session: Session,
    deviceName: String,
    name: MutableState<String>,
    pass: MutableState<String>,
    scope: CoroutineScope,
    onDone: () -> Unit,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
    challenge: MutableState<String?>,
) {
    runCatching { session.api.login(name.value.trim(), pass.value, deviceName) }
        .onSuccess { completeSignIn(session, scope, onDone, busy, name, error, challenge, it) }
        .onFailure { busy.value = false; error.value = errText(it) }
}
