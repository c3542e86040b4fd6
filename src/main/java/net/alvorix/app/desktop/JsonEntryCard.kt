/*
 * Puts one key and its JSON value in a full-width Card for a lazy list item, leaving the layout
 * inside to JsonEntryContent.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonElement

@Composable
private fun LazyItemScope.JsonEntryCard(key: String, value: JsonElement) {
    Card(modifier = Modifier.fillMaxWidth()) {
        // The Card's content lambda runs in a ColumnScope, which this extension requires.
        JsonEntryContent(key, value)
    }
}
