/*
 * Gives the fixed text "Stop" a RowScope receiver, the shape a Material3 Button expects for its
 * content.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val StopButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Stop")
}
