/*
 * Shows the sign-in button's text, which switches to a progress wording while the busy flag is
 * true.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RowScope.SignInButtonLabel(busyState: MutableState<Boolean>) {
    Text(if (busyState.value) "Signing in…" else "Sign in")
}
