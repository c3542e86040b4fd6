package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Missing JSON keys decode as empty strings instead of failing deserialization.
 *
 * Every property has a default, so JSON missing a key decodes to an empty string instead of
 * failing.
 */
@Serializable
data class AssetFlag(
    val field: String = "",
    val date: String = "",
    val state: String = ""
)
