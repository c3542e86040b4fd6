package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// The literal children of the "Retry" text button.
internal val RetryButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Retry")
}
