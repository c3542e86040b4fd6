package net.alvorix.app.data.api

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// This file shows part of the SentinelApi class: the calls that create, update, stage,
// tier, archive, restore, follow up on and read the timeline of clients.
// Members used here, declared in other parts of the class:
//   suspend fun call(method: String, path: String, body: String? = null, flag: Boolean = false): HttpResponse
//   private fun ensureOk(response: HttpResponse): HttpResponse
//   suspend fun callJson(method: String, path: String, body: String?): JsonObject
class SentinelApi(
    baseUrl: String,
    httpClient: HttpClient,
    private val json: Json,
) {

    /**
     * Kept in the companion so callers can build error text without an api instance.
     */
    companion object {
        /**
         * User-facing text for a failed response status, in plain English. Status 0 means
         * no connection.
         */
        fun plainError(status: Int, body: String): String = when (status) {
            0 -> "No connection. Check your internet and try again."
            400 -> "The server could not use what was sent. Check the details and try again."
            403 -> "This account is not allowed to do that. Ask the owner if that seems wrong."
            404 -> "That item could not be found. It may have been removed — go back and refresh."
            429 -> "Too many tries in a row. Wait a minute, then try again."
            in 500..599 -> "The server hit a problem. Try again in a little while."
            else -> "Something went wrong (server said $status). Try again."
        }
    }

    suspend fun createClient(request: ClientWriteRequest): Client {
        val response = ensureOk(call("POST", "/api/app/clients", json.encodeToString(ClientWriteRequest.serializer(), request)))
        return json.decodeFromString(ClientWriteResponse.serializer(), response.body).client
    }

    suspend fun patchClient(id: Int, request: ClientWriteRequest): Client {
        val response = ensureOk(call("PATCH", "/api/app/clients/$id", json.encodeToString(ClientWriteRequest.serializer(), request)))
        return json.decodeFromString(ClientWriteResponse.serializer(), response.body).client
    }

    suspend fun setClientStage(id: Int, stage: String): Client {
        val response = ensureOk(call("POST", "/api/app/clients/$id/stage", json.encodeToString(StageRequest.serializer(), StageRequest(stage))))
        // The stage endpoint replies with ClientStageResponse, not ClientWriteResponse, though
        // only its client is returned.
        return json.decodeFromString(ClientStageResponse.serializer(), response.body).client
    }

    suspend fun setClientTier(id: Int, tier: String): Client {
        // Unlike the other calls, this goes through callJson, which hands back a parsed
        // JsonObject, so the client is decoded from that element instead of from the response
        // text.
        val response = callJson("POST", "/api/app/clients/$id/tier", json.encodeToString(TierRequest.serializer(), TierRequest(tier)))
        return json.decodeFromJsonElement(ClientTierResponse.serializer(), response).client
    }

    suspend fun archiveClient(id: Int): Client {
        // The body is always the literal empty JSON object, so the request carries a JSON body
        // even though nothing needs sending.
        val response = ensureOk(call("POST", "/api/app/clients/$id/archive", "{}"))
        return json.decodeFromString(ClientWriteResponse.serializer(), response.body).client
    }

    suspend fun restoreClient(id: Int): Client {
        val response = ensureOk(call("POST", "/api/app/clients/$id/restore", "{}"))
        return json.decodeFromString(ClientWriteResponse.serializer(), response.body).client
    }

    /**
     * Sends [days] if set, otherwise [nextFollowUp]. Both null clears the follow-up.
     */
    suspend fun clientFollowup(id: Int, days: Int? = null, nextFollowUp: String? = null): Client {
        // buildJsonObject's toString gives compact JSON, e.g. {"days":7}.
        val body = buildJsonObject {
            // days wins when both are given, so exactly one key is sent; with neither, an explicit
            // null nextFollowUp is sent rather than an empty object.
            if (days != null) put("days", days)
            else if (nextFollowUp != null) put("nextFollowUp", nextFollowUp)
            else put("nextFollowUp", JsonNull)
        }
        val response = ensureOk(
            call("POST", "/api/app/clients/$id/followup", body.toString())
        )
        return json.decodeFromString(ClientWriteResponse.serializer(), response.body).client
    }

    suspend fun clientTimeline(id: Int): ClientTimelineResponse {
        // GET with no body; the whole timeline response is returned, not just a client.
        val response = ensureOk(call("GET", "/api/app/clients/$id/timeline"))
        return json.decodeFromString(ClientTimelineResponse.serializer(), response.body)
    }

}
