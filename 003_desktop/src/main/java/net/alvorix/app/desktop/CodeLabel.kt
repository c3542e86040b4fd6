package net.alvorix.app.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// The "Code" text.
internal val CodeLabel: @Composable () -> Unit = {
    Text("Code")
}
