/*
 * Renders the desktop settings section that sets or removes a launch PIN through DesktopStore. The
 * typed PIN and the status message live in MutableState objects that the caller owns, so their
 * values outlive recompositions of this section and the caller sees every write made here. Each
 * button click updates the store first and then writes those states. That write triggers the
 * recomposition that re-reads hasPin for both the status text and the Remove button.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import net.alvorix.app.data.DesktopStore
import net.alvorix.app.ui.theme.sentinelMuted

@Composable
internal fun ColumnScope.SettingsPinLockContent(
    store: DesktopStore,
    pinDelegate: MutableState<String>,
    msgDelegate: MutableState<String?>,
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        SectionLabel("Desktop PIN lock")
        val pinStatus =
            if (store.hasPin()) "A PIN is set for this desktop install. " +
                "Unlock is PIN only — there is no biometric row on desktop."
            else "No PIN set. Set one to lock this desktop install at launch (PIN only — no biometrics on desktop)."
        Text(
            pinStatus,
            style = MaterialTheme.typography.bodyMedium
        )
        // Delegating to the passed-in states means assigning pin or msg writes straight into the
        // caller's state objects.
        var pin by pinDelegate
        var msg by msgDelegate
        OutlinedTextField(
            value = pin,
            onValueChange = { pin = it },
            label = { Text("PIN") },
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A PIN needs at least four characters before it can be saved
            val canSave = pin.length >= 4
            // After saving, the field is reset to empty so the entered PIN does not stay in the
            // form state; with three characters, such as 123, this button stays disabled.
            Button(
                onClick = {
                    store.setPin(pin)
                    pin = ""
                    msg = "PIN set."
                },
                enabled = canSave
            ) {
                Text("Set PIN")
            }
            // This is re-evaluated on each recomposition, so the msg write after a save or removal
            // makes the button appear or disappear.
            if (store.hasPin()) {
                OutlinedButton(
                    onClick = {
                        store.clearPin()
                        msg = "PIN removed."
                    }
                ) {
                    Text("Remove PIN")
                }
            }
        }
        // Copied to a local val because a delegated var cannot be smart-cast to non-null; a null
        // message shows no text at all.
        val message = msg
        if (message != null) {
            Text(
                message,
                color = sentinelMuted,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
