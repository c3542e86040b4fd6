/*
 * Renders a padded column listing each entry of a JSON object as its name beside a status chip. A
 * null object yields one unavailable line instead of the list. Otherwise each value is read as a
 * primitive: non-string primitives map to a configured or not-configured chip, and strings,
 * objects or arrays get a neutral chip.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import net.alvorix.app.ui.theme.sentinelMuted

@Composable
internal fun ColumnScope.OsintKeySourcesContent(
    keySources: JsonObject?,
) {
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        SectionLabel("Source API keys")
            Text(
                "Status only — values are set in web Command settings, never here.",
                style = MaterialTheme.typography.bodySmall,
                color = sentinelMuted,
            )
            // An empty object, unlike null, shows no rows at all.
            if (keySources == null) {
                Text("Status unavailable", color = sentinelMuted)
            } else {
                for ((name, v) in keySources) {
                    val p = v as? JsonPrimitive
                    // Compares the text form, so JSON true counts as configured while 1, false or
                    // null count as not configured.
                    val configured = p?.content == "true"
                    // Only non-string primitives carry a usable configured flag
                    val unknown = p == null || p.isString
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(name, modifier = Modifier.weight(1f))
                        // Checked first, so a string value "true" still shows as unavailable even
                        // though it sets configured.
                        if (unknown) {
                            StatusChip("Status unavailable", ChipTone.NEUTRAL)
                        } else if (configured) {
                            StatusChip("Configured", ChipTone.GOOD)
                        } else {
                            StatusChip("Not configured", ChipTone.WARN)
                        }
                    }
                }
            }
        }
}
