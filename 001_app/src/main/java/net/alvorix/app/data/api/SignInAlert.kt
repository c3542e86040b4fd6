package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * One sign-in alert record.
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
