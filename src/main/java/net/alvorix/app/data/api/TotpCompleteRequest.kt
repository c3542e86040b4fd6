package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any is absent.
 *
 * All three fields lack defaults, so decoding fails if any is missing.
 */
@Serializable
data class TotpCompleteRequest(
    val challenge: String,
    val code: String,
    val deviceName: String,
)
