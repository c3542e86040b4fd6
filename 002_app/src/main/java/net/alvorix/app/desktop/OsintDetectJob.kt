package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.serialization.json.JsonObject
import net.alvorix.app.data.api.osintDetect

internal class OsintDetectJob(
    private val session: Session,
    private val valueState: MutableState<String>,
    private val detectedTypeState: MutableState<String>,
    private val detectedForState: MutableState<String>,
    private val resultState: MutableState<JsonObject?>,
    private val resultNoteState: MutableState<String?>,
) {
    suspend fun run() {
        // Any thrown failure only sets the note; the previous result and detected type stay shown.
        runCatching { osintDetect(session.api, valueState.value.trim()) }
            .onSuccess { resp ->
                detectedTypeState.value = extractDetectedType(resp)
                // Read again after the call returns, so it holds the field's value at completion.
                detectedForState.value = valueState.value.trim()
                resultState.value = resp
                resultNoteState.value = null
            }
            .onFailure { e -> resultNoteState.value = errText(e) }
    }
}
