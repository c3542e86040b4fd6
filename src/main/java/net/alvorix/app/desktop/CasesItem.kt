/*
 * Draws one lazy-list entry as a full-width card that holds the cases summary laid out by
 * CasesCardContent.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import net.alvorix.app.data.api.DashCases

@Composable
internal fun LazyItemScope.CasesItem(cs: DashCases) {
    Card(modifier = Modifier.fillMaxWidth()) { CasesCardContent(cs) }
}
