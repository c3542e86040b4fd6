/*
 * Shows one case as a row, with its title and status on the left and two buttons on the right.
 * Each button click builds a new CtosLoadCaseLauncher from the scope, session, case id and the
 * four state holders, then calls it right away through the trailing (). The state holders are only
 * passed along here; this composable reads nothing but c and cid.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

import net.alvorix.app.ui.PayloadLogic
import net.alvorix.app.ui.theme.sentinelMuted

/** Content of a case card: title, status and two action buttons for the case. */
@Composable
internal fun ColumnScope.CaseCardContent(
    scope: CoroutineScope,
    session: Session,
    cid: Int,
    c: JsonObject,
    detailState: MutableState<JsonObject?>,
    detailMsgState: MutableState<String?>,
    workspaceState: MutableState<JsonObject?>,
    errorState: MutableState<String?>,
) {
    Row(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f lets the text column fill all the width the buttons leave, which pushes them
        // to the row's end.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // A blank title falls back to the id, so cid 7 shows "Case #7".
            val title = PayloadLogic.str(c, "title").ifBlank { "Case #$cid" }
            Text(title, fontWeight = FontWeight.SemiBold)
            // Status has no fallback and is shown exactly as PayloadLogic.str returns it.
            Text(
                PayloadLogic.str(c, "status"),
                color = sentinelMuted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // Open and Reload get the same case id and state holders; both (re)load this case into
        // the detail view.
        TextButton(onClick = {
            CtosLoadCaseLauncher(scope, session, cid, detailState, detailMsgState, workspaceState, errorState)()
        }) { Text("Open") }
        TextButton(onClick = {
            CtosLoadCaseLauncher(scope, session, cid, detailState, detailMsgState, workspaceState, errorState)()
        }) { Text("Reload") }
    }
}
