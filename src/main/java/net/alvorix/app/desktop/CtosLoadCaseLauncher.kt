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
    private val detailDelegate: MutableState<JsonObject?>,
    private val detailMsgDelegate: MutableState<String?>,
    private val workspaceDelegate: MutableState<JsonObject?>,
    private val errorDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // Any throwable from the request lands in onFailure, so nothing escapes the launched
            // coroutine.
            runCatching { session.api.ctosCase(cid) }
                .onSuccess {
                    detailDelegate.value = it
                    // Clears an earlier error or "Case deleted." notice so it does not sit beside
                    // the new case.
                    detailMsgDelegate.value = null
                }
                .onFailure {
                    // The old detail is dropped rather than shown beside the error, then the
                    // workspace is reloaded.
                    detailDelegate.value = null
                    detailMsgDelegate.value = errText(it)
                    ctosScreenLoad(scope, session, workspaceDelegate, errorDelegate)
                }
        }
    }
}
