/*
 * Provides a reusable RowScope content lambda that draws the fixed text "Set PIN" each time.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val SetPinLabel: @Composable
RowScope.() -> Unit = { Text("Set PIN") }
