/*
 * Receiver-less composable lambda that shows the fixed text "New case title".
 */
package net.alvorix.app.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val newCaseTitle: @Composable () -> Unit = { Text("New case title") }
