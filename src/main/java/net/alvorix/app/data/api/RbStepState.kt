/*
 * Serializable state record whose state defaults to "pending", with by and at left null and the
 * other strings empty unless supplied.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class RbStepState(
    val state: String = "pending",
    val by: Int? = null,
    val byName: String = "",
    val at: Long? = null,
    val note: String = ""
)
