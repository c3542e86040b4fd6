package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The receiver goes unused; the label only draws text.
 */
private val SearchButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Search")
}
