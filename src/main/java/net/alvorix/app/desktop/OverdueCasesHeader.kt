/*
 * Lazy-list item heading that passes "Overdue cases" to SectionLabel.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.OverdueCasesHeader() = SectionLabel("Overdue cases")
