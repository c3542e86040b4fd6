/*
 * Labels a row with text that tracks whether an update check is running.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun RowScope.CheckForUpdatesLabel(checking: MutableState<Boolean>) {
    // Reading the state here makes the label recompose whenever the flag flips.
    Text(
        if (checking.value) "Checking…" else "Check for updates"
    )
}
