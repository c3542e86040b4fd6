/*
 * Provides a single shared RowScope composable lambda that renders the fixed text "Close".
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val CloseLabel: @Composable
RowScope.() -> Unit = { Text("Close") }
