package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import net.alvorix.app.data.api.Client

/** Client summary card content on the Today screen. */
@Composable
internal fun ColumnScope.ClientSummaryContent(client: Client) {
    Column(
        modifier = Modifier.padding(10.dp),
    ) {
        // Fall back to the trading name when the legal name is blank
        val name = if (client.legalName.isNotBlank()) client.legalName else client.dba
        // If the trading name is blank as well, this bold line renders empty.
        Text(name, fontWeight = FontWeight.Bold)
        // A null nextFollowUp shows "—", while the stage always follows the separator.
        Text("Next follow-up: ${client.nextFollowUp ?: "—"} · ${client.stage}")
    }
}
