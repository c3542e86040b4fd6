package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * With no default, decoding fails when the note field is absent.
 */
@Serializable
data class NoteRequest(val note: String)
