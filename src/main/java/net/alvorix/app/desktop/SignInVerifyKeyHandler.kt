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
    private val busyDelegate: MutableState<Boolean>,
    private val codeDelegate: MutableState<String>,
    private val errorDelegate: MutableState<String?>,
    private val challengeDelegate: MutableState<String?>,
    private val session: Session,
    private val deviceName: String,
    private val onDone: () -> Unit,
    private val nameDelegate: MutableState<String>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only Enter's key-up is consumed. Other keys return false so typing into the field still
        // works.
        return if (event.type == KeyEventType.KeyUp && event.key == Key.Enter) {
            startVerify(
                scope = scope,
                busyDelegate = busyDelegate,
                codeDelegate = codeDelegate,
                errorDelegate = errorDelegate,
                challengeDelegate = challengeDelegate,
                session = session,
                deviceName = deviceName,
                onDone = onDone,
                nameDelegate = nameDelegate
            )
            true
        } else {
            false
        }
    }
}
