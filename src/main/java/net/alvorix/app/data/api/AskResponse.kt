/*
 * Holds a decoded ask reply, where absent JSON keys take the declared defaults.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * An empty object decodes with ok true and answered false.
 */
@Serializable
data class AskResponse(
    val ok: Boolean = true,
    val answered: Boolean = false,
    val kind: String = "",
    val entity: String = "",
    val text: String = ""
)
