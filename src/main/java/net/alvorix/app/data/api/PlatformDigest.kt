/*
 * Serializable titled text lines for a day; every field may be absent when decoded.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PlatformDigest(
    val day: String = "",
    val title: String = "",
    val lines: List<String> = emptyList(),
    val emailed: Boolean? = null,
    val demo: Boolean = false,
)
