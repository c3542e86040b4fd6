package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Only id is required; decoding without it throws, while any other absent key takes its default,
 * so stage reads "Lead" and createdAt 0. Default values are omitted when encoding unless
 * encodeDefaults is set.
 *
 * Every field except id has a default, so JSON missing those keys still decodes, with stage
 * becoming "Lead"; a missing id fails decoding, and an explicit null only decodes into nullable
 * fields.
 */
@Serializable
data class Client(
    val id: Int,
    val legalName: String = "",
    val dba: String = "",
    val type: String = "",
    val industry: String = "",
    val status: String = "",
    val stage: String = "Lead",
    val value: Double? = null,
    val nextFollowUp: String? = null,
    val source: String = "",
    val sourceDetail: String = "",
    val contactName: String = "",
    val contactTitle: String = "",
    val email: String = "",
    val phone: String = "",
    val street: String = "",
    val city: String = "",
    val state: String = "",
    val zip: String = "",
    val notes: String = "",
    val tags: String? = null,
    val importBatchId: String? = null,
    val archivedAt: Long? = null,
    val archivedBy: Int? = null,
    val createdAt: Long = 0,
    val updatedAt: Long = 0,
    val tier: String = "",
    val familyLinked: Boolean = false,
    val friends: Boolean = false,
    val family: Boolean = false,
    val tierState: String = "",
)
