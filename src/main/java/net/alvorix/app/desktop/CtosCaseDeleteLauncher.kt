/*
 * Runs a case deletion in the background when invoked as a plain function, and reports the outcome
 * through detail.
 */
package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import net.alvorix.app.data.api.ctosDeleteCase

/** Delete case and refresh workspace. */
internal class CtosCaseDeleteLauncher(
    private val scope: CoroutineScope,
    private val session: Session,
    private val cid: Int,
    private val detail: MutableState<String>,
    private val workspace: MutableState<JsonObject?>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // runCatching turns any thrown error into the onFailure branch, which writes errText
            // into detail and leaves workspace unchanged.
            runCatching { session.api.ctosDeleteCase(cid) }
                .onSuccess {
                    detail.value = "Case deleted."
                    // The reload starts only after a successful delete, reusing the same scope and
                    // states.
                    ctosScreenLoad(scope, session, workspace, error)
                }
                .onFailure { detail.value = errText(it) }
        }
    }
}
