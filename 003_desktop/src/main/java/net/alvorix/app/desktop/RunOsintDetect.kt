package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import net.alvorix.app.data.api.osintDetect

internal suspend fun Session.runOsintDetect(
    value: MutableState<String>,
    detectedType: MutableState<String?>,
    detectedFor: MutableState<String>,
    result: MutableState<String>,
) {
    // The value is trimmed so detectedFor matches the trimmed comparison in runOsintSearch. On
    // failure only result changes.
    runCatching { api.osintDetect(value.value.trim()) }.onSuccess {
        detectedType.value = extractDetectedType(it)
        detectedFor.value = value.value.trim()
        result.value = jsonPreview(it)
    }.onFailure { result.value = errText(it) }
}
