package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/** A contact listed on a client's detail; only its id is read here, other keys are skipped. */
@Serializable
data class ClientContact(val id: Int)
