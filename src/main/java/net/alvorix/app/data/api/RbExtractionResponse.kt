package net.alvorix.app.data.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Response of the RB extraction call. Every field is optional in the
 * payload and falls back to its default when absent.
 */
@Serializable
data class RbExtractionResponse(
    val ok: Boolean = true,
    val summary: List<JsonObject> = emptyList(),
    val attachments: List<JsonObject> = emptyList(),
)
