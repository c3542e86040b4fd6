package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.serialization.json.JsonObject
import net.alvorix.app.data.api.osintDetect

internal suspend fun detectOsintType(
    session: Session,
    valueState: MutableState<String>,
    detectedTypeState: MutableState<String?>,
    detectedForState: MutableState<String?>,
    resultState: MutableState<JsonObject?>,
    resultNoteState: MutableState<String?>,
) {
    // Any thrown failure only sets the note; the previous result and detected type stay shown.
    runCatching { session.api.osintDetect(valueState.value.trim()) }
        .onSuccess { resp ->
            detectedTypeState.value = extractDetectedType(resp)
            // Read again after the call returns, so it holds the field's value at completion.
            detectedForState.value = valueState.value.trim()
            resultState.value = resp
            resultNoteState.value = null
        }
        .onFailure { e -> resultNoteState.value = errText(e) }
}
