package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import net.alvorix.app.data.api.osintCreateSearch
import net.alvorix.app.data.api.osintDetect

private suspend fun runOsintSearch(
    session: Session,
    detectedType: MutableState<String?>,
    detectedFor: MutableState<String?>,
    value: MutableState<String>,
    purpose: MutableState<String>,
    result: MutableState<String?>,
) {
    val cachedType = detectedType.value
    val cacheValid = cachedType != null && detectedFor.value == value.value.trim()
    var typeToSend: String? = if (cacheValid) cachedType else null
    // The cached type only applies to the value it was detected for; otherwise ask the server.
    if (typeToSend == null) {
        // If detection fails, typeToSend stays null and the search falls back to "domain".
        runCatching { osintDetect(session.api, value.value.trim()) }
            .onSuccess {
                typeToSend = extractDetectedType(it)
                // The type and the trimmed value are stored as a pair, so the cache check above
                // matches only this exact input.
                detectedType.value = typeToSend
                detectedFor.value = value.value.trim()
            }
    }
    val body = buildJsonObject {
        put("type", typeToSend ?: "domain")
        put("value", value.value.trim())
        put("purpose", purpose.value.trim())
    }
    // Errors replace the previous result text.
    runCatching { osintCreateSearch(session.api, body) }
        .onSuccess { result.value = "Search queued: ${jsonPreview(it)}" }
        .onFailure { result.value = errText(it) }
}
