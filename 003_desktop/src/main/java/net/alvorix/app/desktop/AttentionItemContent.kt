package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.app.data.api.DashAttention

class AttentionItemContent(
    private val items: List<Any?>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Every element rendered here must be a non-null DashAttention, or the cast throws.
        val attention = items[index] as DashAttention
        Text("${attention.kind}: ${attention.count}")
    }
}
