/*
 * Builds the inside of a stop button as a row: a stop icon, a gap, then the word "Stop".
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * It uses the same 17 dp icon and 6 dp gap as ListenButtonContent, so switching between the two
 * keeps the icon size and spacing the same. The null content description leaves the text as the
 * only label.
 */
val StopButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.Stop, contentDescription = null, modifier = Modifier.size(17.dp))
    Spacer(Modifier.width(6.dp))
    Text("Stop")
}
