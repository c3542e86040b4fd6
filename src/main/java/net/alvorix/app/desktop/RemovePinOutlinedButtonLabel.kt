/*
 * Row-scoped composable lambda that renders fixed "Remove PIN" text and matches a button's content
 * slot.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val removePinOutlinedButtonLabel: @Composable RowScope.() -> Unit = { Text("Remove PIN") }
