/*
 * Renders one case as a card with a header row and a tree view of its JSON below. The card reads
 * nothing from the shared detail state; its only use of it is the Close button, which clears it,
 * so whatever observes that state decides whether the card stays on screen.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.serialization.json.JsonObject
import net.alvorix.app.ui.theme.sentinelMuted

@Composable
internal fun CtosDetailItem(
    d: JsonObject,
    detailState: MutableState<JsonObject?>,
) {
    WellCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                SectionLabel("Case detail")
                // The weighted spacer takes all free width, pushing Close to the row's end.
                Spacer(Modifier.weight(1f))
                // Setting null, rather than an empty object, is the signal that no case is open.
                TextButton(onClick = { detailState.value = null }) { Text("Close", color = sentinelMuted) }
            }
            JsonTree(d)
        }
    }
}
