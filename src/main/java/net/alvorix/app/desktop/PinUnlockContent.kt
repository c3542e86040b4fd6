/*
 * Draws the desktop PIN unlock screen: a logo, a heading, a hint, a masked PIN field, an optional
 * error line and an Unlock button, stacked and centred in a padded column. The typed PIN and the
 * error message live in MutableState owned by the caller, so the caller can keep or reset them
 * across recompositions. Pressing Enter in the field (through PinUnlockKeyHandler) and clicking
 * the button both call pinUnlockSubmit. That function checks the PIN against the DesktopStore and
 * clears the field on either outcome, then calls onUnlock on a match or sets the error on a miss.
 * The caller may request focus on the field only after this has been composed and the
 * FocusRequester is attached.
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import net.alvorix.app.data.DesktopStore
import net.alvorix.app.ui.theme.SentinelDangerBright
import net.alvorix.app.ui.theme.SentinelMuted

/**
 * Called inside the content of a column. The receiver scope is not used; it lays out its own
 * padded Column.
 */
@Composable
internal fun ColumnScope.PinUnlockContent(
    focus: FocusRequester,
    store: DesktopStore,
    onUnlock: () -> Unit,
    pin: MutableState<String>,
    error: MutableState<String?>,
) {
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The image is loaded by resource path, so the file must exist at that path among the
        // app's resources.
        Image(
            painter = painterResource("images/sentinel_logo.jpg"),
            contentDescription = "Sentinel Safeguard",
            modifier = Modifier.size(64.dp).clip(MaterialTheme.shapes.medium),
        )
        Text(
            "Unlock Command App",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
        )
        Text(
            "Enter the PIN for this desktop install. " +
                "(Desktop unlock is PIN only — no biometrics on desktop.)",
            color = SentinelMuted,
            style = MaterialTheme.typography.bodyMedium,
        )
        // Every edit is written straight back to pin, so the caller's state is the only copy of
        // the PIN. The password transformation masks only what is displayed, not the stored text.
        // A new key handler is built on each recomposition from the current store, callback and
        // states.
        OutlinedTextField(
            value = pin.value,
            onValueChange = { pin.value = it },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .focusRequester(focus)
                    .onKeyEvent(
                        PinUnlockKeyHandler(store, onUnlock, pin, error),
                    ),
            label = { Text("PIN") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
        )
        // This line is shown only while error is non-null. A successful submit sets it back to
        // null, which removes it.
        error.value?.let { msg ->
            Text(msg, color = SentinelDangerBright)
        }
        // The click takes the same submit path as Enter in the field, so both unlock or fail the
        // same way.
        Button(
            onClick = { pinUnlockSubmit(store, onUnlock, pin, error) },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text("Unlock")
        }
    }
}
