package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Result of saving an entry.
 */
@Serializable
data class EntrySaveResponse(
    val ok: Boolean = true,
    val id: Int? = null,
    val message: String? = null
)
