package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.alvorix.app.data.api.LoginResult

/**
 * Ends a sign-in step. A TOTP challenge switches the form to the code step; success keeps the
 * token and display name in the store, loads /me into the session (keeping the session expiry, as
 * fetchMeAndStore does) and then calls onDone; a refusal shows the server's message.
 */
fun completeSignIn(
    session: Session,
    scope: CoroutineScope,
    onDone: () -> Unit,
    busy: MutableState<Boolean>,
    name: MutableState<String>,
    error: MutableState<String?>,
    challenge: MutableState<String?>,
    r: LoginResult,
) {
    when (r) {
        is LoginResult.TotpRequired -> {
            busy.value = false
            error.value = null
            challenge.value = r.challenge
        }
        is LoginResult.Success -> {
            session.store.deviceToken = r.token
            // The typed name stands in when the server sends no display name.
            session.store.displayName = r.displayName ?: name.value.trim()
            error.value = null
            challenge.value = null
            scope.launch {
                fetchMeAndStore(session, error)
                busy.value = false
                // Signed in once /me has loaded; a failed /me leaves its error on the form.
                if (session.me != null) onDone()
            }
        }
        is LoginResult.Failed -> {
            busy.value = false
            error.value = r.message
        }
    }
}

/** Starts the credentials step (Sign in button or Enter); ignored while a request runs. */
fun startSignIn(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    name: MutableState<String>,
    pass: MutableState<String>,
    error: MutableState<String?>,
    session: Session,
    deviceName: String,
    onDone: () -> Unit,
    challenge: MutableState<String?>,
) {
    if (busy.value) return
    busy.value = true
    error.value = null
    scope.launch {
        trySignIn(
            session, deviceName, name, pass, scope, onDone,
            busy, error, challenge,
        )
    }
}

/** Starts the code step for the pending challenge (Verify button or Enter); ignored while a request runs. */
fun startVerify(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    code: MutableState<String>,
    error: MutableState<String?>,
    challenge: MutableState<String?>,
    session: Session,
    deviceName: String,
    onDone: () -> Unit,
    name: MutableState<String>,
) {
    val ch = challenge.value ?: return
    if (busy.value) return
    busy.value = true
    error.value = null
    scope.launch {
        tryVerify(
            session, ch, deviceName, code, scope, onDone,
            busy, name, error, challenge,
        )
    }
}
