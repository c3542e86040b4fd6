/*
 * Renders the lazy-list entry at index as one line of text in the form "kind: count".
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.app.data.api.DashAttention

@Composable
fun LazyItemScope.AttentionItemContent(
    items: List<Any?>,
    index: Int,
) {
    // The entry must be a DashAttention, or this cast throws ClassCastException.
    val attention = items[index] as DashAttention
    Text("${attention.kind}: ${attention.count}")
}
