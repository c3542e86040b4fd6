/*
 * Row-scoped composable lambda that renders the fixed text "Create case" and fits a button's
 * content slot.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val createCaseButtonLabel: @Composable RowScope.() -> Unit = { Text("Create case") }
