/*
 * Fetches one case by its id into the detail state as a no-argument function object suited to a UI
 * callback; work runs in a coroutine on the given scope, so invoke returns before loading
 * finishes.
 */
package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import net.alvorix.app.data.api.ctosCase

/** Loads one case into the detail view; on failure clears it and reloads the workspace. */
internal class CtosLoadCaseLauncher(
    private val scope: CoroutineScope,
    private val session: Session,
    private val cid: Int,
    private val detail: MutableState<JsonObject?>,
    private val detailMsg: MutableState<String?>,
    private val workspace: MutableState<JsonObject?>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            runCatching { session.api.ctosCase(cid) }
                .onSuccess {
                    detail.value = it
                    // A successful load clears any earlier message, such as an error from a
                    // previous attempt.
                    detailMsg.value = null
                }
                .onFailure {
                    detail.value = null
                    detailMsg.value = errText(it)
                    // After a failure, the error text stays in detailMsg while ctosScreenLoad
                    // receives the workspace and error states.
                    ctosScreenLoad(scope, session, workspace, error)
                }
        }
    }
}
