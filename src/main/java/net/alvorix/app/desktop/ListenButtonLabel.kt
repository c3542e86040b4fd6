/*
 * Gives the fixed text "Listen" a RowScope receiver, so it fits the content slot of a Material3
 * Button.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val ListenButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Listen")
}
