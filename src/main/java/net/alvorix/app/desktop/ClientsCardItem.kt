/*
 * Shows a full-width card of client figures from one DashClients value: a bold heading, a totals
 * line, then one line per stage.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import net.alvorix.app.data.api.DashClients

@Composable
internal fun ClientsCardItem(cl: DashClients) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.Top) {
            Text("Clients", fontWeight = FontWeight.Bold)
            // Pipeline value is shown as the raw cents count, with no currency formatting.
            Text("Total: ${cl.total} · Pipeline value (cents): ${cl.pipelineValueCents}")
            // One Text per byStage entry, in iteration order; an empty collection adds no lines.
            cl.byStage.forEach { Text("${it.stage}: ${it.count}") }
        }
    }
}
