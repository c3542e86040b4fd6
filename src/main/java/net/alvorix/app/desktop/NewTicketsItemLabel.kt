package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

// The literal children of the "New tickets" list item.
internal val NewTicketsItemLabel: @Composable LazyItemScope.() -> Unit = {
    Text("New tickets", fontWeight = FontWeight.Bold)
}
