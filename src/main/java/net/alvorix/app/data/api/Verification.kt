package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Fields absent from input decode to their defaults; dates stay unparsed strings.
 *
 * Absent fields decode to these defaults, so id and dates may be null.
 */
@Serializable
data class Verification(
    val id: Int? = null,
    val category: String = "",
    val status: String = "",
    val issuedDate: String? = null,
    val expiresDate: String? = null,
    val notes: String = ""
)
