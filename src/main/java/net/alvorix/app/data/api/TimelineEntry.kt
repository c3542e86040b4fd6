/*
 * Models one timeline item for kotlinx.serialization; every property has a default, so input
 * missing any field still decodes.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class TimelineEntry(
    val type: String = "",
    val at: Long = 0,
    val date: String = "",
    val title: String = "",
    val detail: String = "",
    val view: String? = null,
    val refId: Int? = null
)
