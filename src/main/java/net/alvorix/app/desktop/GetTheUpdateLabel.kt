/*
 * Provides a shared RowScope content lambda that renders the fixed text "Get the update".
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val GetTheUpdateLabel: @Composable
RowScope.() -> Unit = { Text("Get the update") }
