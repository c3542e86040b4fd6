package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import net.alvorix.app.data.api.osintCreateSearch
import net.alvorix.app.data.api.osintDetect
import net.alvorix.app.ui.PayloadLogic

internal suspend fun runOsintSearch(
    detectedType: MutableState<String?>,
    detectedFor: MutableState<String?>,
    value: MutableState<String>,
    session: Session,
    purpose: MutableState<String>,
    result: MutableState<JsonObject?>,
    resultNote: MutableState<String?>,
) {
    // The input as it was when the search started; edits made while it runs don't change it.
    val input = value.value.trim()
    // Reuse the cached detection only when it was made for the current input.
    val type = detectedType.value.takeIf {
        detectedFor.value == input
    } ?: runCatching { session.api.osintDetect(input) }
        .map { detected -> extractDetectedType(detected) }
        .onSuccess { detected ->
            detectedType.value = detected
            // Stored trimmed so the check above matches inputs that differ only in surrounding
            // spaces.
            detectedFor.value = input
        }.getOrNull() ?: "domain"
    // A failed detection falls back to "domain" and leaves the cache untouched, so the next search
    // detects again.
    runCatching {
        session.api.osintCreateSearch(
            buildJsonObject {
                put("type", type)
                put("value", input)
                put("purpose", purpose.value.trim())
            },
        )
    }
        .onSuccess {
            // On failure the previous result stays, and only the note changes.
            result.value = it
            resultNote.value = "Search queued."
        }
        .onFailure { resultNote.value = errText(it) }
}

/** The type osint/detect names for the value, or null when it names none. */
internal fun extractDetectedType(resp: JsonObject): String? =
    PayloadLogic.str(resp, "type").takeIf { it.isNotBlank() }
