package net.alvorix.app.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * No receiver scope here, so it fits plain composable slots like field labels.
 */
private object PinLabel : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("PIN")
    }
}
