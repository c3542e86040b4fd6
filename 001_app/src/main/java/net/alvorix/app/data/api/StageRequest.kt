package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Encodes as one "stage" field; being private, only this file can build it.
 */
@Serializable
private data class StageRequest(val stage: String)
