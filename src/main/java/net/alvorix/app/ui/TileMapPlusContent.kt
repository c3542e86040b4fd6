package net.alvorix.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Map "+" button content.
 */
internal val TileMapPlusContent: @Composable RowScope.() -> Unit = { Text("+") }
