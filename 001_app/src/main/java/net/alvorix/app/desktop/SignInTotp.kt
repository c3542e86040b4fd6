package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Second step: completes the sign-in challenge with the entered code. */
private suspend fun signInTotp(
    session: Session,
    ch: String,
    deviceName: String,
    code: MutableState<String>,
    scope: CoroutineScope,
    onDone: () -> Unit,
    busy: MutableState<Boolean>,
    name: MutableState<String>,
    error: MutableState<String?>,
    challenge: MutableState<String?>,
) {
    runCatching {
        // Only the entered code is trimmed before completing the challenge.
        session.api.completeTotp(ch, code.value.trim(), deviceName)
    }.onSuccess { r ->
        signInFinish(session, scope, onDone, busy, name, error, challenge, r)
    }.onFailure {
        // On failure busy is cleared and challenge is left as it was, so the code can be entered
        // again.
        busy.value = false
        error.value = errText(it)
    }
}
