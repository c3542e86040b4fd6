package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.serialization.json.JsonElement

/** Item content for a nested JSON node: its children, padded, one level deeper. */
@Composable
internal fun ColumnScope.JsonTreeItemContent(
    item: JsonElement,
    depth: Int,
) {
    Box(Modifier.padding(10.dp), contentAlignment = Alignment.TopStart) {
        // Passing depth + 1 marks the children as one level below this node, and the 10dp
        // padding repeats at each level, so indentation grows with nesting.
        JsonTree(item, depth + 1)
    }
}
