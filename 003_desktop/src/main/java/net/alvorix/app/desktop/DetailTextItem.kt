package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class DetailTextItem(private val d: String) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Shows the detail string as small body text; the item scope is unused.
        Text(d, style = MaterialTheme.typography.bodySmall)
    }
}
