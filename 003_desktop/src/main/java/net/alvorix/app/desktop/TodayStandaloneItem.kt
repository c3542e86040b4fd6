package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Its own list item; the session is passed on even when null.
 */
@Composable
internal fun LazyItemScope.TodayStandaloneItem(session: DesktopSession?) { WysStandalone(session) }
