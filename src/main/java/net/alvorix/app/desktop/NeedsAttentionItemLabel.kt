/*
 * Shows the bold heading "Needs attention". Its LazyItemScope receiver lets it be passed directly
 * as the content of a lazy list item.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val NeedsAttentionItemLabel: @Composable LazyItemScope.() -> Unit = {
    Text("Needs attention", fontWeight = FontWeight.Bold)
}
