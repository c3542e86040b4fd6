/*
 * Renders a given string as one muted body-text item inside a lazy list scope, with no state or
 * actions.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.app.ui.theme.sentinelMuted

@Composable
internal fun LazyItemScope.CaseStatusItem(
    text: String,
) {
    Text(text, color = sentinelMuted, style = MaterialTheme.typography.bodyMedium)
}
