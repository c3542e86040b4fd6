/*
 * Supplies a lazy-list item lambda that shows a muted note saying today's summary has nothing
 * urgent.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.app.ui.theme.sentinelMuted

val NothingUrgentSummaryText: @Composable LazyItemScope.() -> Unit = {
    Text("Nothing urgent in today's summary.", color = sentinelMuted)
}
