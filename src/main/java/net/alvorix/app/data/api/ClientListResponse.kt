package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing keys decode, with clients becoming an empty list.
 *
 * Any absent key decodes to its default, so a missing ok reads as true.
 */
@Serializable
data class ClientListResponse(
    val ok: Boolean = true,
    val total: Int = 0,
    val limit: Int = 0,
    val offset: Int = 0,
    val clients: List<Client> = emptyList(),
)
