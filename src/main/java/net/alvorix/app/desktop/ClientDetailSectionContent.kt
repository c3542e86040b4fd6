package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.alvorix.app.data.api.Client
import net.alvorix.app.ui.TierLogic
import net.alvorix.app.ui.theme.sentinelMuted

// The tier controls sub-section: a label, the current tier description,
// one button per tier (filled for the current tier, outlined for the others),
// and the tier message, if any, shown beneath.
@Composable
internal fun ColumnScope.ClientDetailSectionContent(
    client: Client,
    coroutineScope: CoroutineScope,
    session: Session,
    clientState: MutableState<Client>,
    tierMsgState: MutableState<String?>,
) {
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        SectionLabel("Tier (owner only)")
        // A blank tierState is shown as standard. Other values are shown exactly as stored.
        val current = if (client.tierState.isBlank()) "standard" else client.tierState
        Text(
            "Current tier: $current — ${TierLogic.chargeNote(TierLogic.tierOf(client))}",
            style = MaterialTheme.typography.bodyMedium,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            for (tier in listOf("family", "friends", "standard")) {
                // Case is ignored and a blank tier counts as standard, matching the label above. A
                // tier outside these three leaves every button outlined.
                val showPrimary = client.tierState.equals(tier, ignoreCase = true) ||
                    (tier == "standard" && client.tierState.isBlank())
                // launch returns a Job, so the trailing Unit makes this lambda fit onClick's () ->
                // Unit type. Clicking the current tier's button also calls applyClientTier.
                val onClick = { coroutineScope.launch { applyClientTier(session, client, tier, clientState, tierMsgState) }; Unit }
                if (showPrimary) {
                    Button(onClick = onClick) {
                        TierButtonContent(tier)
                    }
                } else {
                    OutlinedButton(onClick = onClick) {
                        TierOutlinedButtonContent(tier)
                    }
                }
            }
        }
        val msg = tierMsgState.value
        // Nothing is shown while the message is null. Once set, it stays until a later click's
        // result overwrites it.
        if (msg != null) Text(msg, color = sentinelMuted, style = MaterialTheme.typography.bodySmall)
    }
}
