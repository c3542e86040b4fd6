/*
 * Deletes a case by its id as a no-argument function object, so it can serve as a UI callback; the
 * result goes into shared Compose states rather than being returned.
 */
package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import net.alvorix.app.data.api.ctosDeleteCase

/** Deletes one case; on success clears the detail view and reloads the workspace. */
internal class CtosDeleteCaseLauncher(
    private val scope: CoroutineScope,
    private val session: Session,
    private val cid: Int,
    private val detailMsg: MutableState<String?>,
    private val detail: MutableState<JsonObject?>,
    private val workspace: MutableState<JsonObject?>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // Exceptions from the API call are caught and shown as detailMsg text.
            runCatching { session.api.ctosDeleteCase(cid) }
                .onSuccess {
                    detailMsg.value = "Case deleted."
                    detail.value = null
                    // Passes the same scope, workspace and error states on to ctosScreenLoad.
                    ctosScreenLoad(scope, session, workspace, error)
                }
                .onFailure { detailMsg.value = errText(it) }
        }
    }
}
