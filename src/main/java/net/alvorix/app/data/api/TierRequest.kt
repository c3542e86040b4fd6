package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Encodes as an object holding a single tier property.
 *
 * tier has no default, so it is always required and always encoded.
 */
@Serializable
data class TierRequest(val tier: String)
