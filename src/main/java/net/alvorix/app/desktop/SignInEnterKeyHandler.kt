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
    private val busyDelegate: MutableState<Boolean>,
    private val nameDelegate: MutableState<String>,
    private val passDelegate: MutableState<String>,
    private val errorDelegate: MutableState<String?>,
    private val session: Session,
    private val deviceName: String,
    private val onDone: () -> Unit,
    private val challengeDelegate: MutableState<String?>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Returning true consumes Enter so nothing else handles it. Returning false lets every
        // other key reach the text field.
        return if (event.type == KeyEventType.KeyUp && event.key == Key.Enter) {
            startSignIn(
                scope = scope,
                busyDelegate = busyDelegate,
                nameDelegate = nameDelegate,
                passDelegate = passDelegate,
                errorDelegate = errorDelegate,
                session = session,
                deviceName = deviceName,
                onDone = onDone,
                challengeDelegate = challengeDelegate
            )
            true
        } else {
            false
        }
    }
}
