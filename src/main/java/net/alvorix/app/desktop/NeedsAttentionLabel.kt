/*
 * Emits the "Needs attention" section heading inside a lazy list item through SectionLabel.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.NeedsAttentionLabel() {
    SectionLabel("Needs attention")
}
