/*
 * Shows a load error as light-red text followed by a Retry text button; clicking the button runs
 * the retry lambda given at construction.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class LoadErrorWithRetry(
    private val error: String,
    private val retry: () -> Unit
) {
    @Composable
    fun invoke(scope: ColumnScope) {
        // Padding of 10 dp keeps the message and button inset from the surrounding column's edges.
        Column(Modifier.padding(10.dp)) {
            Text(error, color = Color(0xFFFFC9C0))
            TextButton(retry) {
                Text("Retry")
            }
        }
    }
}
