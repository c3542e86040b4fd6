package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Username + password sign-in. */
private suspend fun signInLogin(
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
    runCatching {
        // The name is trimmed, but the password is sent exactly as typed.
        session.api.login(name.value.trim(), pass.value, deviceName)
    }.onSuccess { r ->
        signInFinish(session, scope, onDone, busy, name, error, challenge, r)
    }.onFailure {
        // Busy is cleared only on failure; on success it is passed on to signInFinish.
        busy.value = false
        error.value = errText(it)
    }
}
