/*
 * Serializable request body holding the text of a portal message to post.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PortalMessagePostRequest(val body: String)
