/*
 * Models a serializable API reply; absent fields decode as ok=false, message=null.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class OkResponse(val ok: Boolean = false, val message: String? = null)
