/*
 * Stores a shared RowScope content lambda that renders the fixed text "Open the downloads page".
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val OpenDownloadsPageLabel: @Composable
RowScope.() -> Unit = { Text("Open the downloads page") }
