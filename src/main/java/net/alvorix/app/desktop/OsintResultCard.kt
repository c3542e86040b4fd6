/*
 * Lays out a JsonObject result inside a 14 dp padded box, top-start aligned, and hands drawing to
 * JsonTree; as a ColumnScope extension it can only be called inside a Column.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.serialization.json.JsonObject

// Renders the search result as a JSON tree.
@Composable
internal fun ColumnScope.OsintResultCard(r: JsonObject) {
    Box(Modifier.padding(14.dp), contentAlignment = Alignment.TopStart) {
        JsonTree(r)
    }
}
