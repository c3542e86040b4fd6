/*
 * Draws one case from a list of JSON objects as a card, for use as a lazy list item looked up by
 * index. The card shows the case's title and status and two buttons. Each button's click handler
 * is a CtosCaseFetchLauncher built from the case id, the coroutine scope, the session and the
 * shared detail, workspace and error states.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

import net.alvorix.app.ui.PayloadLogic

class CaseListItem(
    private val items: List<JsonObject>,
    private val coroutineScope: CoroutineScope,
    private val session: Session,
    private val detailState: MutableState<String>,
    private val workspaceState: MutableState<JsonObject?>,
    private val errorState: MutableState<String?>,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        val c = items[index]
        // A missing id becomes 0, so such a case is titled "Case #0".
        val id = PayloadLogic.int(c, "id") ?: 0
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(10.dp)) {
                // A blank or empty title falls back to the id, as in "Case #12" for id 12.
                Text((PayloadLogic.str(c, "title").ifBlank { "Case #$id" }), fontWeight = FontWeight.Bold)
                Text(PayloadLogic.str(c, "status"))
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The launcher is rebuilt only when the scope, session or id changes, not when
                    // the state holders change.
                    val onDetail = remember(coroutineScope, session, id) { CtosCaseFetchLauncher(coroutineScope, session, id, detailState, workspaceState, errorState) }
                    TextButton(onDetail) { Text("Detail") }
                    val onWorkspace = remember(coroutineScope, session, id) { CtosCaseFetchLauncher(coroutineScope, session, id, detailState, workspaceState, errorState) }
                    TextButton(onWorkspace) { Text("Workspace") }
                }
            }
        }
    }
}
