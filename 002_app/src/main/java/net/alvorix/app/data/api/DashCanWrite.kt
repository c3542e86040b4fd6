package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Each flag defaults to false, so a permission missing from the payload reads as not writable.
 */
@Serializable
data class DashCanWrite(
  val clients: Boolean = false, val cases: Boolean = false,
  val tickets: Boolean = false, val invoices: Boolean = false,
)
