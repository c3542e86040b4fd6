/*
 * Defines a composable lambda with no receiver whose only content is the text "New PIN".
 */
package net.alvorix.app.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val NewPinFieldLabel: @Composable
() -> Unit = { Text("New PIN") }
