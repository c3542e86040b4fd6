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
    // The input as it was when detection started: the type found belongs to it, not to later edits.
    val input = valueState.value.trim()
    // Any thrown failure only sets the note; the previous result and detected type stay shown.
    runCatching { session.api.osintDetect(input) }
        .onSuccess { resp ->
            detectedTypeState.value = extractDetectedType(resp)
            detectedForState.value = input
            resultState.value = resp
            resultNoteState.value = null
        }
        .onFailure { e -> resultNoteState.value = errText(e) }
}
