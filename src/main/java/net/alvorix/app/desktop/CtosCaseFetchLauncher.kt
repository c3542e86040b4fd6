/*
 * Fetches one case when invoked as a plain function, on a coroutine launched in scope, and shows
 * the result in detail.
 */
package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import net.alvorix.app.data.api.ctosCase

/** Fetches a case and shows its JSON preview; on failure shows the error and reloads the workspace. */
internal class CtosCaseFetchLauncher(
    private val scope: CoroutineScope,
    private val session: Session,
    private val cid: Int,
    private val detail: MutableState<String>,
    private val workspace: MutableState<JsonObject?>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // On success, detail holds jsonPreview of the returned case, and the workspace is not
            // reloaded.
            runCatching { session.api.ctosCase(cid) }
                .onSuccess { detail.value = jsonPreview(it) }
                .onFailure {
                    detail.value = errText(it)
                    // The workspace reloads only when fetching fails, after detail already holds
                    // the error text.
                    ctosScreenLoad(scope, session, workspace, error)
                }
        }
    }
}
