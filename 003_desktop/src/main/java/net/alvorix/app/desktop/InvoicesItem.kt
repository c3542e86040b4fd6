package net.alvorix.app.desktop

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import net.alvorix.app.data.api.DashInvoices

/**
 * One full-width card per lazy list item. The LazyItemScope receiver is unused.
 */
internal class InvoicesItem(
    private val inv: DashInvoices,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Card(modifier = Modifier.fillMaxWidth(), content = InvoicesCardContent(inv))
    }
}
