package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * A single shared instance, so callers pass the same label object every time.
 */
private object SignOutTextButtonLabel : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text("Sign out")
    }
}
