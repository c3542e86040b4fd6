/*
 * Supplies row content that labels a text button with the plain word "Back".
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val TextButtonBackLabel: @Composable RowScope.() -> Unit = { Text("Back") }
