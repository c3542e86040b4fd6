package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Extension lambda, so it can only be invoked with a RowScope receiver.
 */
internal val openTextButtonLabel: @Composable RowScope.() -> Unit = { Text("Open") }
