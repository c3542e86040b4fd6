package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Encodes as an object holding a single tier property.
 */
@Serializable
data class TierRequest(val tier: String)
