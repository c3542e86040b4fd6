package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Button label content that shows the given text unchanged.
 */
internal class LiveIntelButtonLabel(
    private val t: String,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(t)
    }
}
