package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * With no default, decoding fails when the note field is absent.
 *
 * Request body holding one free-text note, serialized as a single-field JSON object.
 */
@Serializable
data class NoteRequest(val note: String)
