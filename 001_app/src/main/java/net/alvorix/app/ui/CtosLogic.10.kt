package net.alvorix.app.ui

import kotlinx.serialization.json.JsonObject

/**
 * Holds no state of its own; it only groups the result and run types under one name.
 */
class CtosLogic {

    /**
     * Counts are stored as given, and nothing here checks that total matches found, notFound and
     * unknown, or rows.size.
     */
    data class UsernameResult(
        val username: String,
        val depth: String,
        val found: Int,
        val notFound: Int,
        val unknown: Int,
        val total: Int,
        val rows: List<ProfileRow>
    )

    data class UnavailableRow(val label: String, val reason: String)

    /**
     * Only findings has a default, so callers that build a result without finding rows can leave
     * it out.
     */
    data class ToolResult(
        val sources: List<OsintLogic.SourceEntry>,
        val data: JsonObject?,
        val recorded: Int?,
        /** Finding rows a tool returns directly; empty by default. */
        val findings: List<FindingRow> = emptyList(),
    )

    /** Lifecycle of one tool run. */
    enum class RunPhase { STARTING, RUNNING, DONE, FAILED }

    /** A newly started tool run. */
    data class ToolRunStart(val runId: String, val tool: String, val phase: RunPhase)

    /** A poll snapshot of a run. */
    data class ToolRunPoll(
        val runId: String,
        val tool: String,
        val phase: RunPhase,
        val recorded: Int?,
        val error: String,
        val payload: JsonObject?,
    )
}
