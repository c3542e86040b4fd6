/*
 * Carries one engagement finding as a serializable record; every field has a default, so absent
 * keys decode to null, empty or zero.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class EngFinding(
    val id: Int? = null,
    val engagementId: Int? = null,
    val title: String = "",
    val severity: String = "",
    val status: String = "",
    val description: String = "",
    val detail: String = "",
    val createdAt: Long = 0,
    val updatedAt: Long = 0,
)
