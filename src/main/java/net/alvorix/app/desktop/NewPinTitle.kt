/*
 * Receiver-less composable lambda that shows the fixed text "New PIN".
 */
package net.alvorix.app.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val newPinTitle: @Composable () -> Unit = { Text("New PIN") }
