package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Lightweight form descriptor.
 */
@Serializable
data class FormLite(
    val id: Int,
    val clientId: Int? = null,
    val type: String = "",
    val title: String = "",
    val createdAt: Long = 0
)
