/*
 * Holds a composable lambda with no receiver that renders the text "New case title".
 */
package net.alvorix.app.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val NewCaseTitleFieldLabel: @Composable
() -> Unit = { Text("New case title") }
