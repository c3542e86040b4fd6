package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import net.alvorix.app.data.api.osintCreateSearch
import net.alvorix.app.data.api.osintDetect

internal suspend fun DesktopAppState.runOsintSearch(
    value: MutableState<String>,
    purpose: MutableState<String>,
    detectedType: MutableState<String?>,
    detectedFor: MutableState<String>,
    result: MutableState<String>,
) {
    // Reuse the detected type only if it was detected for the current value; otherwise detect again.
    val type = detectedType.value?.takeIf { detectedFor.value == value.value.trim() } ?: run {
        // A failed detection is not reported here; type stays null and the search still goes
        // ahead.
        val detected = runCatching { osintDetect(api, value.value.trim()) }
        detected.getOrNull()?.let {
            // Caches the detection so a repeat search on the same value skips this call.
            extractDetectedType(it).also { typeName ->
                detectedType.value = typeName
                detectedFor.value = value.value.trim()
            }
        }
    }
    val body = buildJsonObject {
        // Falls back to "domain" when detection failed or yielded no type.
        put("type", type ?: "domain")
        put("value", value.value.trim())
        put("purpose", purpose.value.trim())
    }
    runCatching { osintCreateSearch(api, body) }.onSuccess {
        result.value = "Search queued: ${jsonPreview(it)}"
    }.onFailure { result.value = it.errText() }
}
