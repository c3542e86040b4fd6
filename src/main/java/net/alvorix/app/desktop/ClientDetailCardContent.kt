/*
 * Renders a client's details as labelled rows, showing only the fields that are non-blank, so a
 * client with every field blank yields an empty padded column.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.alvorix.app.data.api.Client

@Composable
internal fun ColumnScope.ClientDetailCardContent(client: Client) {
    Column(
        Modifier.padding(14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (client.contactName.isNotBlank()) {
            // The title is added in parentheses only when present, e.g. title "CFO" gives "<name>
            // (CFO)".
            DetailRow("Contact", client.contactName + (if (client.contactTitle.isNotBlank()) " (${client.contactTitle})" else ""))
        }
        if (client.email.isNotBlank()) DetailRow("Email", client.email)
        if (client.phone.isNotBlank()) DetailRow("Phone", client.phone)
        // Blank parts are dropped before joining, so street "1 Main St" with a blank city and
        // state plus zip "10001" gives "1 Main St, 10001" with no empty separators.
        val address = listOf(client.street, client.city, client.state, client.zip)
            .filter { it.isNotBlank() }
            .joinToString(", ")
        if (address.isNotBlank()) DetailRow("Address", address)
        if (client.type.isNotBlank()) DetailRow("Type", client.type)
        if (client.industry.isNotBlank()) DetailRow("Industry", client.industry)
        if (client.notes.isNotBlank()) DetailRow("Notes", client.notes)
    }
}
