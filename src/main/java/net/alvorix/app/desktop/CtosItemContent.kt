/*
 * Builds one lazy-list row for a case, taken by position from the list, and wraps its content in a
 * card. The session, coroutine scope and the four shared states are handed straight through to the
 * inner content, which owns all actions and updates.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject
import net.alvorix.app.ui.PayloadLogic

@Composable
internal fun LazyItemScope.CtosItemContent(
    index: Int,
    items: List<JsonObject>,
    scope: CoroutineScope,
    session: Session,
    detailState: MutableState<JsonObject?>,
    detailMsgState: MutableState<String?>,
    workspaceState: MutableState<JsonObject?>,
    errorState: MutableState<String?>,
) {
    // The index must be within items' range, or the lookup throws.
    val c = items[index]
    // A case whose id can't be read falls back to 0.
    val id = PayloadLogic.int(c, "id") ?: 0
    SentinelCard(
        modifier = Modifier.fillMaxWidth(),
    ) {
        CaseCardContent(scope, session, id, c, detailState, detailMsgState, workspaceState, errorState)
    }
}
