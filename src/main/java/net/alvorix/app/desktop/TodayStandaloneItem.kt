/*
 * Shows the standalone WYS player as its own lazy list item.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Standalone WYS player item. */
@Composable
internal fun LazyItemScope.TodayStandaloneItem(session: Session) {
    // Passes the session through unchanged, with no extra layout or modifier.
    WysStandalone(session)
}
