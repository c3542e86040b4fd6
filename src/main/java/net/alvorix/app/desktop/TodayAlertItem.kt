/*
 * Draws the SignInAlert at a list index as a full-width card with two lines of text.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.alvorix.app.data.api.SignInAlert

class TodayAlertItem(private val items: List<*>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Items must be SignInAlert values and the index must be in range, or this line throws.
        val alert = items[index] as SignInAlert
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(10.dp)) {
                Text("${alert.actorName} — ${alert.action}")
                // A null detail shows as an empty line, so every card keeps two rows.
                Text(alert.detail ?: "", style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
