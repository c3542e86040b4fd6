/*
 * Serializable total plus untyped JSON object items; absent fields decode as zero and empty.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class PlanRenewals(
    val total: Int = 0,
    val items: List<JsonObject> = emptyList(),
)
