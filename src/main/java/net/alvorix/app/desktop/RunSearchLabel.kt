package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Same RowScope shape. The text is fixed and the lambda reads no state.
 */
internal val RunSearchLabel: @Composable
RowScope.() -> Unit = { Text("Run search") }
