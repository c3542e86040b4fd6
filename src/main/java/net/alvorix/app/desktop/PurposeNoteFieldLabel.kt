/*
 * Holds a composable lambda with no receiver that renders "Purpose note (required by the server)".
 */
package net.alvorix.app.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val PurposeNoteFieldLabel: @Composable
() -> Unit = { Text("Purpose note (required by the server)") }
