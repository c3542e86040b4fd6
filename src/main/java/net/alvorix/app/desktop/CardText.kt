/*
 * Shows a string as Text padded 10 dp on every side; it can be called only from a Column's scope.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun ColumnScope.CardText(text: String) {
    Text(text, modifier = Modifier.padding(10.dp))
}
