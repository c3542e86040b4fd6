/*
 * Shows one string as a lazy list item in the current Material theme's small body text style.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class DetailTextItem(private val detail: String) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Text(detail, style = MaterialTheme.typography.bodySmall)
    }
}
