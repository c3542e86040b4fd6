/*
 * Renders "Remove PIN" as Text; the RowScope receiver limits calls to row content.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.RemovePinLabel() = Text("Remove PIN")
