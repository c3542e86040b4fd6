package net.alvorix.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Map "−" (U+2212) button content.
 */
internal val TileMapMinusContent: @Composable RowScope.() -> Unit = { Text("\u2212") }
