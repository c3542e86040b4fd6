package net.alvorix.app.data.api

import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Every endpoint passes its response through ensureOk before decoding the body into its response
 * envelope.
 */
class SentinelApi(
    private val client: HttpClient,
    private val baseUrl: String,
    private val tokenStore: TokenStore,
    private val json: Json,
) {
    companion object {
        /** Turns an HTTP status (0 = no connection) into a plain message for the user. */
        fun plainError(status: Int, body: String): String = when (status) {
            // Status 0 stands for a request that got no HTTP response at all.
            0 -> "No connection. Check your internet and try again."
            400 -> "The server could not use what was sent. Check the details and try again."
            403 -> "This account is not allowed to do that. Ask the owner if that seems wrong."
            404 -> "That item could not be found. It may have been removed \u2014 go back and refresh."
            429 -> "Too many tries in a row. Wait a minute, then try again."
            in 500..599 -> "The server hit a problem. Try again in a little while."
            else -> "Something went wrong (server said $status). Try again."
        }
    }

    // ---- Engagements -----------------------------------------------------

    // PATCH /api/app/engagements/<id> with the body built from [edit].
    // Returns the engagement from the write response.
    suspend fun patchEngagement(id: Int, edit: EngagementEdit): Engagement {
        val body = engagementBody(edit)
        val r = call("PATCH", "/api/app/engagements/$id", body)
        // The engagement is read from the write response envelope, not fetched again.
        return json.decodeFromString<EngagementWriteResponse>(ensureOk(r).body).engagement
    }

    // ---- Runbooks ----------------------------------------------------------
    // KB articles used as procedures, and guided runs through their steps.
    // Note rbStartRun takes a KB *article* id ([kbId]).

    /** The KB articles flagged as procedures. */
    suspend fun rbProcedures(): List<RbProcedure> {
        val r = call("GET", "/api/app/runbooks/procedures")
        return json.decodeFromString<RbProceduresResponse>(ensureOk(r).body).procedures
    }

    /** Flag (or unflag) a KB article as a procedure, saving its ordered step list.
     *  Returns the procedure from the response. */
    suspend fun rbSetProcedure(id: Int, isProcedure: Boolean, steps: List<RbStep>): RbProcedure {
        val body = buildJsonObject {
            put("isProcedure", isProcedure)
            // Array order is the saved step order. Only the title and detail of each step are
            // sent.
            put("steps", JsonArray(steps.map { step ->
                buildJsonObject {
                    put("title", step.title)
                    put("detail", step.detail)
                }
            }))
        }
        // The same POST both flags and unflags the article; isProcedure decides which.
        val r = call("POST", "/api/app/runbooks/procedures/$id", body.toString())
        return json.decodeFromString<RbProcedureSetResponse>(ensureOk(r).body).procedure
    }

    /**
     * Guided runs. Pass [ticketId] to scope to one ticket; omit for every run.
     */
    suspend fun rbRuns(ticketId: Int? = null): List<RbRun> {
        // A null ticketId drops the query string entirely, so no filter is sent rather than an
        // empty one.
        val path = if (ticketId != null) "/api/app/runbooks/runs?ticketId=$ticketId"
        else "/api/app/runbooks/runs"
        val r = call("GET", path)
        return json.decodeFromString<RbRunsResponse>(ensureOk(r).body).runs
    }

    /** One run by id. Prefers the single-run envelope (`run`); falls back to
     *  scanning the run list. */
    suspend fun rbRun(id: Int): RbRun? {
        val r = call("GET", "/api/app/runbooks/runs/$id")
        val parsed = json.decodeFromString<RbRunsResponse>(ensureOk(r).body)
        // The single-run reply is decoded with the list envelope. If `run` is absent, the list is
        // searched by id, and null is returned when neither has a match.
        return parsed.run ?: parsed.runs.firstOrNull { it.id == id }
    }

    /**
     * Start a guided run of the procedure [kbId] (a KB article id). [ticketId] is
     * sent as `null` when the run isn't tied to a ticket.
     * Returns the run from the response.
     */
    suspend fun rbStartRun(kbId: Int, ticketId: Int?): RbRun? {
        val body = buildJsonObject {
            put("kbId", kbId)
            // The key is always sent: with no ticket it is written as an explicit JSON null rather
            // than left out of the body.
            if (ticketId != null) put("ticketId", ticketId) else put("ticketId", JsonNull)
        }
        val r = call("POST", "/api/app/runbooks/runs", body.toString())
        return json.decodeFromString<RbRunResponse>(ensureOk(r).body).run
    }

    /**
     * Check / uncheck one step ([stepIndex], [undo]) of run [id], with the
     * caller's [note]. Returns the run from the response.
     */
    suspend fun rbCheckStep(id: Int, stepIndex: Int, note: String, undo: Boolean): RbRun? {
        val body = buildJsonObject {
            put("stepIndex", stepIndex)
            put("note", note)
            put("undo", undo)
        }
        val r = call("POST", "/api/app/runbooks/runs/$id/check-step", body.toString())
        return json.decodeFromString<RbRunResponse>(ensureOk(r).body).run
    }

}
