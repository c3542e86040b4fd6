/*
 * Sends ch, the trimmed code and the device name to completeTotp, then follows trySignIn's path:
 * success goes to completeSignIn, and failure clears busy and shows the error text.
 */
package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

suspend fun tryVerify(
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
    runCatching { session.api.completeTotp(ch, code.value.trim(), deviceName) }
        .onSuccess { completeSignIn(session, scope, onDone, busy, name, error, challenge, it) }
        .onFailure { busy.value = false; error.value = errText(it) }
}
