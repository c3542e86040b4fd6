/*
 * Defines a reusable RowScope composable lambda that shows only the fixed text "Later".
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val LaterLabel: @Composable
RowScope.() -> Unit = { Text("Later") }
