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
    private val detailMsgDelegate: MutableState<String?>,
    private val detailDelegate: MutableState<JsonObject?>,
    private val workspaceDelegate: MutableState<JsonObject?>,
    private val errorDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            runCatching { session.api.ctosDeleteCase(cid) }
                .onSuccess {
                    // The detail is cleared along with setting the message, so the view shows this
                    // notice instead of the removed case.
                    detailMsgDelegate.value = "Case deleted."
                    detailDelegate.value = null
                    ctosScreenLoad(scope, session, workspaceDelegate, errorDelegate)
                }
                .onFailure { detailMsgDelegate.value = errText(it) }
        }
    }
}
