package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Fits slots typed as RowScope content, such as Material3 button bodies.
 */
private object OpenTextButtonLabel : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text("Open")
    }
}
