/*
 * Keeps a file-private, row-scoped composable label that draws the fixed text "Sign out".
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private val SignOutTextButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Sign out")
}
