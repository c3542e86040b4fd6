/*
 * Renders the settings card body for setting or clearing a desktop PIN kept through DesktopStore.
 * The typed PIN and the status message live in MutableState objects owned by the caller, so both
 * keep their values even when this composable leaves and reenters composition. Each button writes
 * to the store and then updates that state, which triggers recomposition.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import net.alvorix.app.data.DesktopStore

/** Optional desktop-local PIN lock, shown as the content of a settings card. Desktop never uses biometrics. */
@Composable
internal fun ColumnScope.SettingsPinCard(
    store: DesktopStore,
    pin: MutableState<String>,
    msg: MutableState<String?>,
) {
    Column(
        Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text("Desktop PIN lock", fontWeight = FontWeight.Bold)
        // hasPin() is read again on every recomposition rather than cached, so this text switches
        // after a button click changes pin or msg.
        Text(
            if (store.hasPin()) {
                "A PIN is set for this desktop install. Unlock is PIN only — there is no biometric row on desktop."
            } else {
                "No PIN set. Set one to lock this desktop install at launch (PIN only — no biometrics on desktop)."
            },
        )
        OutlinedTextField(
            value = pin.value, onValueChange = { pin.value = it },
            label = { Text("New PIN (4+ digits)") },
            modifier = Modifier,
            visualTransformation = PasswordVisualTransformation(),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // The button is enabled only when the field holds at least four characters, so "123"
            // leaves it disabled. After saving, the field is emptied so the PIN does not stay on
            // screen.
            Button(onClick = {
                store.setPin(pin.value); pin.value = ""; msg.value = "PIN set."
            }, enabled = pin.value.length >= 4) { Text("Set PIN") }
            if (store.hasPin()) {
                // Clearing the PIN leaves any partly typed new PIN in the field as it is.
                OutlinedButton(onClick = {
                    store.clearPin(); msg.value = "PIN removed."
                }) { Text("Clear") }
            }
        }
        // The last status message stays visible until the caller resets msg.
        msg.value?.let { Text(it) }
    }
}
