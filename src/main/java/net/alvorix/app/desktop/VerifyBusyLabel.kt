/*
 * Shows the verify button text, reading busy.value so the label reads Verifying… while busy is
 * true.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun RowScope.VerifyBusyLabel(
    busy: MutableState<Boolean>,
) {
    Text(
        if (busy.value) "Verifying…" else "Verify code"
    )
}
