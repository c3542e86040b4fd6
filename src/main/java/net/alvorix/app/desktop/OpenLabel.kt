/*
 * Defines a single shared RowScope composable lambda that renders only the word "Open".
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val OpenLabel: @Composable
RowScope.() -> Unit = { Text("Open") }
