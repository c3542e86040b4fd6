package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * A procedure entry together with its steps.
 */
@Serializable
data class RbProcedure(
    val id: Int,
    val title: String = "",
    val category: String = "",
    val isProcedure: Boolean = false,
    val steps: List<RbStep> = emptyList(),
    val stepCount: Int = 0,
    val clientVisible: Boolean = false,
    val updatedAt: Long = 0L,
)
