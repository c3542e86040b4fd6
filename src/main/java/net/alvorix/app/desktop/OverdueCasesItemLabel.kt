/*
 * Keeps a file-private composable that draws "Overdue cases" in bold type.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * The LazyItemScope receiver gives it the shape of item content in a lazy list.
 */
private val OverdueCasesItemLabel: @Composable LazyItemScope.() -> Unit = {
    Text("Overdue cases", fontWeight = FontWeight.Bold)
}
