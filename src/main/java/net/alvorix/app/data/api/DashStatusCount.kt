package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so JSON missing either key still decodes.
 *
 * An absent status or count decodes as an empty string or zero rather than raising an error.
 */
@Serializable
data class DashStatusCount(
    val status: String = "",
    val count: Int = 0,
)
