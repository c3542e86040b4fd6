/*
 * Stores one RowScope composable lambda that draws the fixed text "Detect type" each time.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val DetectTypeLabel: @Composable
RowScope.() -> Unit = { Text("Detect type") }
