/*
 * Creates a case from the trimmed title through the session's API, then clears the title and the
 * open detail, posts a confirmation and reloads the screen. A failure only replaces the detail
 * message with error text. All state lives in MutableState holders shared with the caller's UI.
 */
package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import net.alvorix.app.data.api.ctosCreateCase

internal class CtosCreateCaseTask(
    private val session: Session,
    private val newCaseTitle: MutableState<String>,
    private val detailMsg: MutableState<String?>,
    private val detail: MutableState<JsonObject?>,
    private val scope: CoroutineScope,
    private val workspace: MutableState<JsonObject?>,
    private val error: MutableState<String?>,
) {
    suspend fun run() {
        runCatching {
            session.api.ctosCreateCase(buildJsonObject { put("title", newCaseTitle.value.trim()) })
        }.onSuccess {
            newCaseTitle.value = ""
            detailMsg.value = "Case created."
            detail.value = null
            // The reload runs after the state resets and is given the shared workspace and error
            // holders.
            ctosScreenLoad(scope, session, workspace, error)
        }.onFailure { detailMsg.value = errText(it) }
    }
}
