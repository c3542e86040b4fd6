/*
 * Serializable record of a title and a detail text, both of which default to empty strings when
 * not supplied.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class RbStep(
    val title: String = "",
    val detail: String = ""
)
