/*
 * Renders one StatCell as a two-line stack: its value in the green accent and large display type,
 * with its label below in muted, smaller capitals. Both strings are read straight from the cell,
 * so any number formatting of the value has to happen before the cell gets here.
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
import androidx.compose.ui.unit.dp
import net.alvorix.app.ui.theme.SentinelGreen
import net.alvorix.app.ui.theme.SentinelMuted

/** One metric cell of the stat band: an accent value above a small muted label. */
@Composable
internal fun ColumnScope.StatBandCell(
    cell: StatCell,
) {
    // Top/Start placement pins both lines to the upper-left inside 14 dp horizontal and 10 dp
    // vertical padding.
    Column(
        Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            cell.value,
            color = SentinelGreen,
            style = MaterialTheme.typography.displaySmall,
        )
        // `uppercase()` follows locale-independent rules, so "Active hosts" shows as "ACTIVE
        // HOSTS" on every system.
        Text(
            cell.label.uppercase(),
            color = SentinelMuted,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
