/*
 * Builds the inside of a play button as a row: a 17 dp play icon, a 6 dp gap, then the word
 * "Listen".
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * This is a RowScope extension, so it fits a button's content slot. The icon has a null content
 * description, so the "Listen" text is the only label.
 */
val ListenButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.PlayArrow, contentDescription = null, modifier = Modifier.size(17.dp))
    Spacer(Modifier.width(6.dp))
    Text("Listen")
}
