/*
 * Draws a weekday heading as one padded text line in the theme's tertiary color; its 14 by 10 dp
 * padding matches the slot and metric rows.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.BookingWeekday(weekday: String) {
  Text(
    weekday,
    modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
    color = MaterialTheme.colorScheme.tertiary,
  )
}
