/*
 * Renders a card section with three tier buttons for one client; each click launches a coroutine
 * on the given scope that asks the session API to set that tier. Results flow back through the two
 * caller-owned states: the returned client replaces clientState, and a success or error message
 * goes to tierMsgState, which this section reads at its end to show the message.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.alvorix.app.data.api.Client

/** Owner-only tier controls shown inside the client detail card. */
@Composable
internal fun ColumnScope.ClientDetailContent(
    client: Client,
    scope: CoroutineScope,
    session: Session,
    clientState: MutableState<Client?>,
    tierMsgState: MutableState<String?>,
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text("Tier (owner only)", fontWeight = FontWeight.Bold)
        // A blank tierState is shown as "standard".
        Text(
            "Current tier: ${client.tierState.ifBlank { "standard" }} " +
                "— Family is never charged; Friends get 20% off, shown as an explicit discount line."
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            listOf("family", "friends", "standard").forEach { tier ->
                OutlinedButton(onClick = {
                    scope.launch {
                        // runCatching turns anything thrown by the API call into a failure, so
                        // tierMsgState receives errText instead of the launched coroutine failing.
                        runCatching { session.api.setClientTier(client.id, tier) }
                            .onSuccess { updated ->
                                clientState.value = updated
                                tierMsgState.value = "Tier set to $tier."
                            }
                            .onFailure { tierMsgState.value = errText(it) }
                    }
                }) {
                    // The label capitalizes only the first letter, e.g. "friends" becomes
                    // "Friends", while the value sent stays lowercase.
                    Text(tier.replaceFirstChar { it.uppercase() })
                }
            }
        }
        tierMsgState.value?.let { Text(it) }
    }
}
