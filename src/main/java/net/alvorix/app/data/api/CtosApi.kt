package net.alvorix.app.data.api

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject

private fun JsonObject.asBody(): String = toString()

/** CTOS workspace endpoints (/api/app/osint/ctos). Opaque-JSON shapes. */
suspend fun SentinelApi.ctosWorkspace(): JsonObject = callJson("GET", "/api/app/osint/ctos")
suspend fun SentinelApi.ctosCase(caseId: Int, ftype: String? = null): JsonObject {
    // A null or blank ftype adds no query string, so the request carries no empty "?ftype="
    // parameter. Otherwise the value goes through encodeQuery first.
    // A null or blank ftype adds no query string at all.
    val q = if (ftype.isNullOrBlank()) "" else "?ftype=${encodeQuery(ftype)}"
    return callJson("GET", "/api/app/osint/ctos/cases/$caseId$q")
}
suspend fun SentinelApi.ctosCreateCase(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/osint/ctos/cases", body.asBody())
suspend fun SentinelApi.ctosClearCase(caseId: Int): JsonObject =
    callJson("POST", "/api/app/osint/ctos/cases/$caseId/clear", "{}")
/** Delete a CTOS case. */
suspend fun SentinelApi.ctosDeleteCase(caseId: Int): JsonObject =
    deleteJson("/api/app/osint/ctos/cases/$caseId")
suspend fun SentinelApi.ctosExportCase(caseId: Int): JsonObject =
    callJson("GET", "/api/app/osint/ctos/cases/$caseId/export")
suspend fun SentinelApi.ctosCaseReport(caseId: Int): JsonObject =
    callJson("GET", "/api/app/osint/ctos/cases/$caseId/report")
suspend fun SentinelApi.ctosRecord(caseId: Int, body: JsonObject): JsonObject =
    callJson("POST", "/api/app/osint/ctos/cases/$caseId/record", body.asBody())
suspend fun SentinelApi.ctosSaveProfile(profile: JsonObject): JsonObject =
    callJson("POST", "/api/app/osint/ctos/profile", buildJsonObject { put("profile", profile) }.toString())
suspend fun SentinelApi.ctosRunTool(tool: String, body: JsonObject): JsonObject =
    callJson("POST", "/api/app/osint/ctos/tools/$tool", body.asBody())
suspend fun SentinelApi.ctosRunToolAsync(tool: String, body: JsonObject): JsonObject =
    callJson("POST", "/api/app/osint/ctos/tools/$tool/async", body.asBody())
/**
 * runId is a String and goes through encodeQuery, unlike the Int case ids.
 */
suspend fun SentinelApi.ctosToolRun(runId: String): JsonObject =
    callJson("GET", "/api/app/osint/ctos/runs/${encodeQuery(runId)}")
