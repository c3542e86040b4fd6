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
    // failure only result changes. The input is read once, so later edits don't take its type.
    val input = value.value.trim()
    runCatching { api.osintDetect(input) }.onSuccess {
        detectedType.value = extractDetectedType(it)
        detectedFor.value = input
        result.value = jsonPreview(it)
    }.onFailure { result.value = errText(it) }
}
