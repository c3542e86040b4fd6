package net.alvorix.app.desktop

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import net.alvorix.app.data.api.DashCases

/**
 * Full-width card for one dashboard list item; CasesCardContent supplies everything inside it.
 */
internal class DashboardCasesItem(
    private val cases: DashCases,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SentinelCard(Modifier.fillMaxWidth()) {
            CasesCardContent(cases)
        }
    }
}
