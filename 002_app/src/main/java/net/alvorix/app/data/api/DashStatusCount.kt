package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * An absent status or count decodes as an empty string or zero rather than raising an error.
 */
@Serializable
data class DashStatusCount(val status: String = "", val count: Int = 0)
