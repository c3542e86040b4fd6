package net.alvorix.app.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// The "Passphrase" text.
internal val PassphraseLabel: @Composable () -> Unit = {
    Text("Passphrase")
}
