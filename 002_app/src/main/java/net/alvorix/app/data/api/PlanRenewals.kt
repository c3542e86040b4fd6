package net.alvorix.app.data.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** Obnovenia plánov: celkový počet a položky. */
@Serializable
data class PlanRenewals(val total: Int = 0, val items: List<JsonObject> = emptyList())
