/*
 * Shows the sign-in button text, reading busy.value so the label switches to Signing in… while
 * busy is true.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun RowScope.SignInBusyLabel(
    busy: MutableState<Boolean>,
) {
    Text(
        if (busy.value) "Signing in…" else "Sign in"
    )
}
