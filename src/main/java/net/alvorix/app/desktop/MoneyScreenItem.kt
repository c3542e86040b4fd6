/*
 * Shows one lazy-list row: the JSON object at index, wrapped in a full-width card.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonObject

@Composable
internal fun LazyItemScope.MoneyScreenItem(
    items: List<JsonObject>,
    index: Int,
) {
    // index must be within items; an out-of-range value throws IndexOutOfBoundsException.
    val invoice = items[index]
    // The selected object goes as-is to MoneyScreenRowContent, which fills the card's content.
    SentinelCard(Modifier.fillMaxWidth()) { MoneyScreenRowContent(invoice) }
}
