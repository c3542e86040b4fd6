package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Missing JSON keys decode as empty strings instead of failing deserialization.
 */
@Serializable
data class AssetFlag(
    val field: String = "",
    val date: String = "",
    val state: String = ""
)
