package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/** Sections the current actor may edit. */
@Serializable
data class DashCanWrite(
    val clients: Boolean = false,
    val cases: Boolean = false,
    val tickets: Boolean = false,
    val invoices: Boolean = false,
)
