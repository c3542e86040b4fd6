/*
 * Renders one client as a card in a lazy list, showing a display name, a tier chip, a stage and
 * status line, an optional contact line and a button. The button's click handler comes from
 * clientAction for this session and client.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import net.alvorix.app.data.api.Client
import net.alvorix.app.ui.TierLogic

@Composable
internal fun LazyItemScope.ClientItem(idx: Int, clients: List<Client>, session: Session) {
    // idx must be a valid index into clients, or this lookup throws.
    val client = clients[idx]
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
            // Blank means empty or whitespace only, so a legalName of "  " with dba "North" shows
            // "North".
            val name = if (client.legalName.isNotBlank()) client.legalName
            else if (client.dba.isNotBlank()) client.dba else "Client #${client.id}"
            Text(name, fontWeight = FontWeight.Bold)
            TierChip(TierLogic.tierOf(client))
            // With stage A, status B and an empty tierState, this shows "A · B".
            Text("${client.stage} · ${client.status}" +
                    if (client.tierState.isNotBlank()) " · Tier: ${client.tierState}" else "")
            if (client.contactName.isNotBlank()) {
                Text(client.contactName +
                        if (client.email.isNotBlank()) " · ${client.email}" else "")
            }
            // remember is keyed on session and client, so the handler is rebuilt only when either
            // one changes.
            TextButton(onClick = remember(session, client) { clientAction(session, client) }, content = OpenDetailsTextButtonLabel)
        }
    }
}
