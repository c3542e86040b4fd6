package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Encodes as one "stage" field; being internal, only this module can build it.
 */
@Serializable
internal data class StageRequest(val stage: String)
