package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope

/**
 * Enter in the code field runs startVerify with the same shared state and challenge the verify
 * button uses.
 */
private class SignInVerifyKeyHandler(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val code: MutableState<String>,
    private val error: MutableState<String?>,
    private val challenge: MutableState<String?>,
    private val session: Session,
    private val deviceName: String,
    private val onDone: () -> Unit,
    private val name: MutableState<String>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only Enter's key-up is consumed. Other keys return false so typing into the field still
        // works.
        return if (event.type == KeyEventType.KeyUp && event.key == Key.Enter) {
            startVerify(
                scope = scope,
                busy = busy,
                code = code,
                error = error,
                challenge = challenge,
                session = session,
                deviceName = deviceName,
                onDone = onDone,
                name = name
            )
            true
        } else {
            false
        }
    }
}
