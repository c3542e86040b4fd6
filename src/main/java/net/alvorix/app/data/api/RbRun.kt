/*
 * Holds one serializable run record: its step definitions, per-step states, progress counts,
 * status and timestamps.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Every property except id has a default, so kotlinx decoding accepts input that omits them and
 * only id is required.
 */
@Serializable
data class RbRun(
    val id: Int,
    val kbId: Int? = null,
    val ticketId: Int? = null,
    val clientId: Int? = null,
    val title: String = "",
    val steps: List<RbStep> = emptyList(),
    val stepStates: List<RbStepState> = emptyList(),
    val status: String = "active",
    val doneCount: Int = 0,
    val totalSteps: Int = 0,
    val startedBy: Int? = null,
    val startedByName: String = "",
    val startedAt: Long = 0,
    val finishedAt: Long? = null,
    val createdAt: Long = 0,
    val updatedAt: Long = 0,
)
