/*
 * Two screens share this file. OsintScreen keeps its search state in remembered holders owned here
 * and passes them into OsintSearchCard, whose launched detect and search calls write back into
 * them; the note and the result card appear below once set. CtosScreen loads a workspace through
 * ctosScreenLoad when it enters composition and again whenever session.pollEvents changes. It then
 * lists a header, any load error with retry, a row for creating a case, the status message, the
 * open case detail with a delete button, the case rows and the source-key status card.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import net.alvorix.app.ui.PayloadLogic
import net.alvorix.app.ui.theme.sentinelMuted

@Composable
internal fun OsintScreen(session: Session) {
    val scope = rememberCoroutineScope()
    val value = remember { mutableStateOf("") }
    // detectedFor holds the trimmed input that detectedType was found for, so a type cached for
    // older text is neither shown nor reused.
    val detectedType = remember { mutableStateOf<String?>(null) }
    val detectedFor = remember { mutableStateOf<String?>(null) }
    val purpose = remember { mutableStateOf("") }
    // Stays null until a search succeeds; a failed search changes only resultNote, so an earlier
    // result card stays visible.
    val result = remember { mutableStateOf<JsonObject?>(null) }
    val resultNote = remember { mutableStateOf<String?>(null) }

    val scroll = rememberScrollState()
    Box(Modifier.fillMaxWidth()) {
        // The end padding leaves a strip along the right edge, where the scrollbar below is
        // aligned.
        Column(Modifier.verticalScroll(scroll).padding(end = 14.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            ScreenHeader(Screen.Osint.title)
            SentinelCard(Modifier.fillMaxWidth()) {
                // The holders themselves are passed, not their values, so work launched from the
                // card updates this screen.
                OsintSearchCard(session, scope, value, detectedType, detectedFor, purpose, result, resultNote)
            }
            resultNote.value?.let { Text(it, color = sentinelMuted) }
            result.value?.let { r -> SentinelCard(Modifier.fillMaxWidth()) { OsintResultCard(r) } }
        }
        // A sibling of the scrolled column inside the Box, so it stays in place while the content
        // scrolls.
        PlainScrollbar(scroll, Modifier.align(Alignment.CenterEnd).fillMaxHeight())
    }
}

@Composable
internal fun CtosScreen(session: Session) {
    val scope = rememberCoroutineScope()
    val workspace = remember { mutableStateOf<JsonObject?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val detail = remember { mutableStateOf<JsonObject?>(null) }
    val detailMsg = remember { mutableStateOf<String?>(null) }
    val title = remember { mutableStateOf("") }
    // The effect is keyed on the poll counter, so each change to session.pollEvents starts the
    // load again.
    LaunchedEffect(session.pollEvents) { ctosScreenLoad(scope, session, workspace, error) }

    // Read here, so the list below is rebuilt whenever one of them changes.
    val ws = workspace.value
    // err, msg and d are read here for the same reason as ws.
    val err = error.value
    val msg = detailMsg.value
    val d = detail.value
    ScreenList {
        item { ScreenHeader(Screen.Ctos.title) }
        // Retry calls the same load as the effect, with the same holders.
        err?.let { e -> item { LoadError(e) { ctosScreenLoad(scope, session, workspace, error) } } }
        item {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = title.value,
                    onValueChange = { title.value = it },
                    label = newCaseTitle,
                    singleLine = true,
                    modifier = Modifier.weight(1f),
                )
                Button(
                    onClick = {
                        scope.launch { CtosCreateCaseTask(session, title, detailMsg, detail, scope, workspace, error).run() }
                    },
                    content = createCaseButtonLabel,
                )
            }
        }
        msg?.let { m -> item { CaseStatusItem(m) } }
        if (d != null) {
            item {
                Column {
                    CtosDetailItem(d, detail)
                    // When no id can be read from the detail's case object, 0 is passed to the
                    // delete launcher.
                    val cid = PayloadLogic.int(PayloadLogic.obj(d, "case"), "id") ?: 0
                    TextButton(
                        onClick = CtosDeleteCaseLauncher(scope, session, cid, detailMsg, detail, workspace, error),
                        content = deleteTextButtonLabel,
                    )
                }
            }
        }
        // Case rows and the key-status card are left out while workspace is null.
        if (ws != null) {
            val cases = PayloadLogic.arr(ws, "cases")
            // Each row gets its index and the whole cases array, plus the holders it may change.
            items(cases.size) { i -> CtosItemContent(i, cases, scope, session, detail, detailMsg, workspace, error) }
            // A null from PayloadLogic.obj makes the card show a single Status unavailable line in
            // place of the per-source rows.
            item { SentinelCard(Modifier.fillMaxWidth()) { OsintKeySourcesContent(PayloadLogic.obj(ws, "keySources")) } }
        }
    }
}
