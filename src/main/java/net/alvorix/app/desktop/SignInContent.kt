/*
 * Draws a desktop sign-in form with two steps: a username and password step, shown while challenge
 * is null, and a two-factor code step, shown otherwise. The caller owns every input as a
 * MutableState, so the form holds no state of its own and the values survive recomposition.
 * Submission goes through startSignIn or startVerify, called from either the button or a released
 * Enter key in the last field of each step. Back returns to the first step by clearing challenge
 * and code only.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import net.alvorix.app.ui.theme.sentinelDangerBright
import net.alvorix.app.ui.theme.sentinelMuted

/**
 * The focus requester is attached only to the username field, so requesting focus does nothing
 * useful while the two-factor step is showing.
 */
@Composable
internal fun ColumnScope.SignInContent(
    focus: FocusRequester,
    scope: CoroutineScope,
    session: Session,
    onDone: () -> Unit,
    challenge: MutableState<String?>,
    name: MutableState<String>,
    pass: MutableState<String>,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
    deviceName: String,
    code: MutableState<String>,
) {
    Column(
        modifier = Modifier.padding(26.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With a string path, painterResource loads the logo from the classpath resources. The
        // image is clipped to the theme's medium shape so its corners match the other Material
        // surfaces.
        Image(
            painter = painterResource("images/sentinel_logo.jpg"),
            contentDescription = "Sentinel Safeguard",
            modifier = Modifier.size(72.dp).clip(MaterialTheme.shapes.medium),
        )
        Text(
            "COMMAND",
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
        )
        Text(
            "Sign in to Sentinel Command — the same account and device-token sign-in as the phone app.",
            color = sentinelMuted,
            style = MaterialTheme.typography.bodyMedium,
        )

        // Only null selects the credential step. Any non-null challenge, even an empty string,
        // switches the form to the code step.
        if (challenge.value == null) {
            OutlinedTextField(
                value = name.value,
                onValueChange = { name.value = it },
                label = { Text("Username or email") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().focusRequester(focus),
            )
            OutlinedTextField(
                value = pass.value,
                onValueChange = { pass.value = it },
                label = { Text("Password or API key") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                modifier = Modifier.fillMaxWidth().onKeyEvent(
                    remember(scope, session, onDone) {
                        // Enter in the password field submits the sign-in
                        { event: KeyEvent ->
                            if (event.type == KeyEventType.KeyUp && event.key == Key.Enter) {
                                // Only a KeyUp of Enter submits, and returning true consumes it;
                                // KeyDown and all other keys return false and pass on. This path
                                // runs whether or not signInEnabled is true. The remembered
                                // handler is rebuilt only when scope, session or onDone change,
                                // but it reads the current values through the MutableState objects
                                // at the time of the event.
                                startSignIn(scope, busy, name, pass, error, session, deviceName, onDone, challenge)
                                true
                            } else {
                                false
                            }
                        }
                    },
                ),
            )
            // One error state serves both steps, so a message set during sign-in is still shown
            // after switching to the code step.
            error.value?.let { Text(it, color = sentinelDangerBright) }
            // isNotBlank rejects whitespace. For example, name "a" with pass " " leaves the button
            // disabled, as does any sign-in in progress.
            val signInEnabled = !busy.value && name.value.isNotBlank() && pass.value.isNotBlank()
            Button(
                onClick = { startSignIn(scope, busy, name, pass, error, session, deviceName, onDone, challenge) },
                enabled = signInEnabled,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(if (busy.value) "Signing in…" else "Sign in") }
        } else {
            Text(
                "Two-factor: enter the 6-digit code from your authenticator.",
                style = MaterialTheme.typography.bodyMedium,
            )
            OutlinedTextField(
                value = code.value,
                onValueChange = { code.value = it },
                label = { Text("TOTP code") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().onKeyEvent(
                    remember(scope, session, onDone) {
                        // Enter in the code field submits the verification
                        { event: KeyEvent ->
                            if (event.type == KeyEventType.KeyUp && event.key == Key.Enter) {
                                // This mirrors the password field. It submits on Enter KeyUp
                                // through startVerify, and it does not check verifyEnabled.
                                startVerify(scope, busy, code, error, challenge, session, deviceName, onDone, name)
                                true
                            } else {
                                false
                            }
                        }
                    },
                ),
            )
            error.value?.let { Text(it, color = sentinelDangerBright) }
            // Only blankness is checked here. A three-letter entry such as "abc" still enables
            // Verify, even though the prompt asks for six digits.
            val verifyEnabled = !busy.value && code.value.isNotBlank()
            Button(
                onClick = { startVerify(scope, busy, code, error, challenge, session, deviceName, onDone, name) },
                enabled = verifyEnabled,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(if (busy.value) "Verifying…" else "Verify") }
            // Back leaves name, pass and error untouched. The credential fields reappear filled
            // in, and any earlier message stays visible.
            TextButton(onClick = {
                challenge.value = null
                code.value = ""
            }) { Text("Back") }
        }
    }
}
