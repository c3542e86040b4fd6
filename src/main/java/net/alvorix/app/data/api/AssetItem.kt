package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Only id has no default, so decoding fails without it. Any other missing field takes its default,
 * such as empty lists or zero timestamps.
 *
 * Only id is required when decoding; any other field missing from the payload takes its default
 * here, so absent text reads as empty and timestamps as zero.
 */
@Serializable
data class AssetItem(
    val id: Int,
    val clientId: Int? = null,
    val assignedUserId: Int? = null,
    val name: String = "",
    val type: String = "",
    val identifier: String? = null,
    val reviewDueDate: String? = null,
    val scope: String = "",
    val status: String = "",
    val warrantyUntil: String? = null,
    val warrantyExpires: String? = null,
    val supportExpires: String? = null,
    val notes: String = "",
    val archivedAt: Long? = null,
    val createdAt: Long = 0,
    val updatedAt: Long = 0,
    val flags: List<AssetFlag> = emptyList(),
    val renewals: List<AssetRenewal> = emptyList(),
    val earliest: AssetRenewal? = null
)
