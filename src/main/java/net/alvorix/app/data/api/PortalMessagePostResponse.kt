/*
 * Serializable reply to a portal message post.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Fields missing from the decoded input take these defaults, so an empty object decodes with ok
 * true and null id and message.
 */
@Serializable
data class PortalMessagePostResponse(
    val ok: Boolean = true,
    val id: Int? = null,
    val message: PortalMessage? = null,
)
