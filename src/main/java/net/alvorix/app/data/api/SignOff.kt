/*
 * Carries one sign-off record, with its related ids, document details, status and signer data, as
 * a serializable value.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input missing any field, leaving ids null,
 * strings empty and signedAt zero.
 */
@Serializable
data class SignOff(
    val contractId: Int? = null,
    val ticketId: Int? = null,
    val clientId: Int? = null,
    val title: String = "",
    val summary: String = "",
    val documentHash: String = "",
    val status: String = "",
    val signerName: String = "",
    val signedAt: Long = 0,
    val signatureId: Int? = null,
    val signerIp: String = ""
)
