package net.alvorix.app.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// The "Display name" text.
internal val DisplayNameLabel: @Composable () -> Unit = {
    Text("Display name")
}
