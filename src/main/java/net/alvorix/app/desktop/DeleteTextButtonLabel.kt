/*
 * Row-scoped composable lambda that renders the fixed text "Delete" and fits a button's content
 * slot.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val deleteTextButtonLabel: @Composable RowScope.() -> Unit = { Text("Delete") }
