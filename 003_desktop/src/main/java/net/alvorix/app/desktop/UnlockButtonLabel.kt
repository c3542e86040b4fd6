package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Typed as a RowScope lambda so it passes directly as button content.
 */
internal val unlockButtonLabel: @Composable RowScope.() -> Unit = { Text("Unlock") }
