/*
 * Decodes a roster reply where a missing ok means true and missing users means empty.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class RosterResponse(val ok: Boolean = true, val users: List<User> = emptyList())
