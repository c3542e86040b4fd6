/*
 * Pairs a Section of CaseItem entries with a Section of Client follow-ups.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * The defaults let either key be absent when decoding.
 */
@Serializable
data class DueThisWeek(
    val cases: Section<CaseItem> = Section(),
    val followUps: Section<Client> = Section(),
)
