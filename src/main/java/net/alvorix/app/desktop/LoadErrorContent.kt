/*
 * Shows a load failure as one padded row: the error text in the danger colour beside a Retry
 * button that calls the given callback.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.alvorix.app.ui.theme.sentinelDangerBright

@Composable
fun ColumnScope.LoadErrorContent(error: String, retry: () -> Unit) {
            Row(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f gives the message all width left after the button, so long errors wrap
            // instead of pushing Retry out.
            Text(error, color = sentinelDangerBright, modifier = Modifier.weight(1f))
            TextButton(onClick = retry) { Text("Retry") }
        }
}
