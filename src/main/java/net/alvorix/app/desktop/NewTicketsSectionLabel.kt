/*
 * Holds a LazyItemScope composable lambda that calls SectionLabel with the fixed string "New
 * tickets".
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val NewTicketsSectionLabel: @Composable
LazyItemScope.() -> Unit = { SectionLabel("New tickets") }
