/*
 * Shows a fixed, plain-weight message as a lazy list item. Its receiver is LazyItemScope, like the
 * other item labels.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val NothingUrgentItemText: @Composable LazyItemScope.() -> Unit = {
    Text("Nothing urgent in today's summary.")
}
