/*
 * Lays out one JSON entry as its key in bold above a small-text preview of its value, inside a
 * column padded 10 dp that stacks from the top-left.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

@Composable
internal fun ColumnScope.JsonEntryContent(key: String, element: JsonElement) {
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(key, fontWeight = FontWeight.Bold)
        // Objects go to jsonPreview with a limit of 2000; arrays, primitives and null use their
        // JSON text, so a 5000-character array keeps only its first 2000 characters.
        val preview =
            if (element is JsonObject) {
                jsonPreview(element, 2000)
            } else {
                element.toString().take(2000)
            }
        Text(preview, style = MaterialTheme.typography.bodySmall)
    }
}
