/*
 * Renders a bold "Follow-ups due" heading, and its LazyItemScope receiver lets it serve as a lazy
 * list item's content.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val followUpsDueHeader: @Composable LazyItemScope.() -> Unit =
    { Text("Follow-ups due", fontWeight = FontWeight.Bold) }
