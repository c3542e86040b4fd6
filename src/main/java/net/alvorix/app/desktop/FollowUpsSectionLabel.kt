/*
 * Supplies a lazy-list item lambda that shows the "Follow-ups due" section label.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

val FollowUpsSectionLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Follow-ups due") }
