/*
 * Defines a single shared RowScope content lambda that renders just the word "Delete".
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val DeleteLabel: @Composable
RowScope.() -> Unit = { Text("Delete") }
