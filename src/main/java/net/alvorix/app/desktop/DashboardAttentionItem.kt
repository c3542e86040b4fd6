/*
 * Shows each attention entry of a dashboard response as a warning-toned status chip, laid out left
 * to right in one row.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import net.alvorix.app.data.api.DashboardResponse

@Composable
internal fun LazyItemScope.DashboardAttentionItem(
    response: DashboardResponse,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Each entry gets one chip labelled kind, then count; kind X with count 3 gives "X: 3". An
        // empty list leaves the row empty.
        response.attention.forEach { attention ->
            StatusChip("${attention.kind}: ${attention.count}", ChipTone.WARN)
        }
    }
}
