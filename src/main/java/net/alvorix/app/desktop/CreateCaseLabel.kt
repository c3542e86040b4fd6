/*
 * Holds one RowScope composable lambda whose only output is the fixed text "Create case".
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val CreateCaseLabel: @Composable
RowScope.() -> Unit = { Text("Create case") }
