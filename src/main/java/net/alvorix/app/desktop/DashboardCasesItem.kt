package net.alvorix.app.desktop

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import net.alvorix.app.data.api.DashCases

/**
 * Full-width card for one dashboard list item; DashboardCasesCardContent supplies everything inside
 * it.
 */
@Composable
internal fun LazyItemScope.DashboardCasesItem(
    cases: DashCases,
) {
    SentinelCard(Modifier.fillMaxWidth()) {
        DashboardCasesCardContent(cases).invoke()
    }
}
