package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal class OsintKeySourcesContent(
    private val keySources: JsonObject?,
) {
    @Composable
    fun ColumnScope.Render() {
        Column(modifier = Modifier.padding(10.dp)) {
            // This panel only reads status flags and never displays or edits key values.
            Text("Source API keys (status only — values are set in web Command settings, never here)", fontWeight = FontWeight.Bold)
            // A null object means no status was fetched at all, which differs from an empty object
            // that simply lists nothing.
            if (keySources == null) {
                Text("Status unavailable")
            } else {
                keySources.entries.forEach { (key, value) ->
                    val primitive = value as? JsonPrimitive
                    // Only the exact content "true" counts as configured, so false, numbers and
                    // JSON null (a non-string primitive) all show "Not configured".
                    val configured = primitive?.content == "true"
                    // Only non-string primitives carry a configured/not configured status.
                    Text("$key: ${if (primitive == null || primitive.isString) "Status unavailable" else if (configured) "Configured" else "Not configured"}")
                }
            }
        }
    }
}
