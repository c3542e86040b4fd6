/*
 * Carries a client's company, contact, address, tag and note fields as one flat payload that
 * kotlinx.serialization can encode and decode.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Only legalName must be supplied. Every other field defaults to an empty string, except stage,
 * which defaults to "Lead", and value and nextFollowUp, which default to null.
 */
@Serializable
data class ClientWriteRequest(
    val legalName: String,
    val dba: String = "",
    val type: String = "",
    val status: String = "",
    val stage: String = "Lead",
    val value: Double? = null,
    val nextFollowUp: String? = null,
    val source: String = "",
    val sourceDetail: String = "",
    val industry: String = "",

    val contactName: String = "",
    val contactTitle: String = "",
    val email: String = "",
    val phone: String = "",

    val street: String = "",
    val city: String = "",
    val state: String = "",
    val zip: String = "",

    val tags: String = "",

    val notes: String = "",
)
