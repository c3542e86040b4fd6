package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * One sign-in alert record.
 *
 * Only id is required; missing fields take these defaults when decoded.
 */
@Serializable
data class SignInAlert(
    val id: Int,
    val actorId: Int? = null,
    val actorName: String = "",
    val action: String = "",
    val detail: String? = null,
    val ip: String = "",
    val createdAt: Long = 0,
)
