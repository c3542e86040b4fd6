/*
 * Renders the fixed text "Code" with Material 3's Text composable.
 */
package net.alvorix.app.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun CodeLabel() = Text("Code")
