/*
 * Sends a create-case request with the trimmed title and reports the result through detail. On
 * success it clears the title and reloads the screen. On failure it shows the error text.
 */
package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import net.alvorix.app.data.api.ctosCreateCase

internal suspend fun ctosCreateCaseAction(
    session: Session,
    newCaseTitle: MutableState<String>,
    detail: MutableState<String>,
    scope: CoroutineScope,
    workspace: MutableState<JsonObject?>,
    error: MutableState<String?>,
) {
    runCatching {
        session.api.ctosCreateCase(buildJsonObject { put("title", newCaseTitle.value.trim()) })
    }.onSuccess {
        newCaseTitle.value = ""
        detail.value = "Case created."
        // The reload runs only after the request succeeds.
        ctosScreenLoad(scope, session, workspace, error)
    }.onFailure {
        detail.value = errText(it)
    }
}
