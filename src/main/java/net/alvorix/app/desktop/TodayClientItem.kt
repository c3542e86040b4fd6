/*
 * Draws the Client at a list index as a full-width card whose body comes from
 * ClientSummaryContent.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import net.alvorix.app.data.api.Client

class TodayClientItem(private val items: List<*>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if the index is out of range or the item is not a Client.
        val client = items[index] as Client
        Card(modifier = Modifier.fillMaxWidth()) { ClientSummaryContent(client) }
    }
}
