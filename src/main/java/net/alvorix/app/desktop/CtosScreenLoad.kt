package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import net.alvorix.app.data.api.ctosWorkspace

/** (Re)loads the CToS workspace (osint/ctos) into [workspace]; a failure shows in [error]. */
internal fun ctosScreenLoad(
    scope: CoroutineScope,
    session: Session,
    workspace: MutableState<JsonObject?>,
    error: MutableState<String?>,
) {
    scope.launch {
        runCatching { session.api.ctosWorkspace() }
            .onSuccess {
                workspace.value = it
                error.value = null
            }
            .onFailure { error.value = errText(it) }
    }
}
