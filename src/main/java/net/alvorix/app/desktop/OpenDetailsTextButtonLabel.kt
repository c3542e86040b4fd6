package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Shows the same text as OpenTextButtonLabel but is a separate value.
 */
internal val OpenDetailsTextButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Open")
}
