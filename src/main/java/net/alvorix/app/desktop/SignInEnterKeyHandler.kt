/*
 * Adapts a key-event callback into a sign-in trigger: on Enter it forwards each captured form
 * state, the session, the device name, the completion callback and the challenge state to
 * startSignIn.
 */
package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope

/**
 * Enter in the sign-in fields runs startSignIn with the same shared form state the button
 * uses.
 */
private class SignInEnterKeyHandler(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val name: MutableState<String>,
    private val pass: MutableState<String>,
    private val error: MutableState<String?>,
    private val session: Session,
    private val deviceName: String,
    private val onDone: () -> Unit,
    private val challenge: MutableState<String?>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only Enter's key-up acts, so one press starts sign-in once instead of on both down and
        // up; returning true consumes the event, and false lets other keys reach the text field.
        return if (event.type == KeyEventType.KeyUp && event.key == Key.Enter) {
            startSignIn(
                scope = scope,
                busy = busy,
                name = name,
                pass = pass,
                error = error,
                session = session,
                deviceName = deviceName,
                onDone = onDone,
                challenge = challenge
            )
            true
        } else {
            false
        }
    }
}
