/*
 * Row-scoped composable lambda that renders fixed "Set PIN" text for use as button content.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val setPinButtonLabel: @Composable RowScope.() -> Unit = { Text("Set PIN") }
