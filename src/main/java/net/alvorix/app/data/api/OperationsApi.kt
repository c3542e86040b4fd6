/*
 * Wraps the app's operations on employees, assets, client files, forms and form files as extension
 * functions on SentinelApi, each mapping to an HTTP path under /api/app. Every function builds a
 * path and, where needed, a JSON text body, then hands both to callJson, patchJson, deleteJson,
 * uploadBytes or downloadBytes. List functions build a query string that starts with limit=200 and
 * add a filter only when its argument differs from its default, with free text passed through
 * encodeQuery. Nothing is stored between calls, so the functions need no call order.
 */
package net.alvorix.app.data.api

import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/**
 * Turns the object into its JSON text with toString, because the request helpers take the body as
 * a string.
 */
private fun jsonBody(body: JsonObject) = body.toString()

// ---- Employees ----
suspend fun SentinelApi.employees(q: String = "", role: String = "All"): JsonObject {
  // limit=200 always goes first, so the string after "?" is never empty; q="ana" and role="Admin"
  // give limit=200&q=…&role=…, with each value passed through encodeQuery.
  val parts = mutableListOf("limit=200")
  if (q.isNotBlank()) parts.add("q=" + encodeQuery(q))
  // "All" means no role filter. The check is case-sensitive, so "all" is sent as a filter value.
  if (role != "All") parts.add("role=" + encodeQuery(role))
  return callJson("GET", "/api/app/employees?" + parts.joinToString("&"))
}
suspend fun SentinelApi.employeesWorkload(): JsonObject = callJson("GET", "/api/app/employees/workload")
suspend fun SentinelApi.employeeDetail(id: Int): JsonObject = callJson("GET", "/api/app/employees/$id")
suspend fun SentinelApi.createEmployee(body: JsonObject): JsonObject = callJson("POST", "/api/app/employees", jsonBody(body))
suspend fun SentinelApi.editEmployee(id: Int, body: JsonObject): JsonObject = patchJson("/api/app/employees/$id", jsonBody(body))
suspend fun SentinelApi.setEmployeeActive(id: Int, active: Boolean): JsonObject =
  callJson("POST", "/api/app/employees/$id/active", jsonBody(buildJsonObject { put("active", JsonPrimitive(active)) }))
suspend fun SentinelApi.deleteEmployee(id: Int): JsonObject = deleteJson("/api/app/employees/$id")
/**
 * The sessionId is placed in the path as given, without encoding, and the body is an empty JSON
 * object.
 */
suspend fun SentinelApi.revokeEmployeeSession(id: Int, sessionId: String): JsonObject =
  callJson("POST", "/api/app/employees/$id/sessions/$sessionId/revoke", "{}")
suspend fun SentinelApi.revokeAllEmployeeSessions(id: Int): JsonObject =
  callJson("POST", "/api/app/employees/$id/revoke-all-sessions", "{}")
suspend fun SentinelApi.setEmployeeModNote(id: Int, note: String): JsonObject =
  callJson("POST", "/api/app/employees/$id/mod-note", jsonBody(buildJsonObject { put("note", JsonPrimitive(note)) }))
suspend fun SentinelApi.setEmployeeSuspend(id: Int, until: Long): JsonObject =
  callJson("POST", "/api/app/employees/$id/suspend", jsonBody(buildJsonObject { put("until", JsonPrimitive(until)) }))
suspend fun SentinelApi.setEmployeeMustReset(id: Int, required: Boolean): JsonObject =
  callJson("POST", "/api/app/employees/$id/must-reset", jsonBody(buildJsonObject { put("required", JsonPrimitive(required)) }))
suspend fun SentinelApi.setEmployeeRole(id: Int, role: String): JsonObject =
  callJson("POST", "/api/app/employees/$id/role", jsonBody(buildJsonObject { put("role", JsonPrimitive(role)) }))
suspend fun SentinelApi.setEmployeeClient(id: Int, clientId: Int?): JsonObject =
  callJson(
    "POST",
    "/api/app/employees/$id/client",
    jsonBody(
      buildJsonObject {
        // A null clientId is sent as an explicit JSON null, so the body is {"clientId":null}
        // rather than an object without the key.
        if (clientId == null) put("clientId", JsonNull) else put("clientId", JsonPrimitive(clientId))
      }
    )
  )
suspend fun SentinelApi.createEmployeeInvite(role: String): JsonObject =
  callJson("POST", "/api/app/employees/invites", jsonBody(buildJsonObject { put("role", JsonPrimitive(role)) }))
suspend fun SentinelApi.revokeEmployeeInvite(id: Int): JsonObject =
  callJson("POST", "/api/app/employees/invites/$id/revoke", "{}")

// ---- Assets ----
suspend fun SentinelApi.assets(
  q: String = "", type: String? = null, status: String? = null, scope: String? = null,
  alert: String = "All", sort: String = "name", archived: Boolean = false,
): JsonObject {
  // Uses the same scheme as the employee list. type, status and scope are skipped when null or
  // blank, alert when it is "All" and sort when it is "name". archived=true adds archived=only,
  // while false adds nothing.
  val parts = mutableListOf("limit=200")
  if (q.isNotBlank()) parts.add("q=" + encodeQuery(q))
  if (!type.isNullOrBlank()) parts.add("type=" + encodeQuery(type))
  if (!status.isNullOrBlank()) parts.add("status=" + encodeQuery(status))
  if (!scope.isNullOrBlank()) parts.add("scope=" + encodeQuery(scope))
  if (alert != "All") parts.add("alert=" + encodeQuery(alert))
  if (sort != "name") parts.add("sort=" + encodeQuery(sort))
  if (archived) parts.add("archived=only")
  return callJson("GET", "/api/app/assets?" + parts.joinToString("&"))
}
suspend fun SentinelApi.assetDetail(id: Int): JsonObject = callJson("GET", "/api/app/assets/$id")
suspend fun SentinelApi.createAsset(item: JsonObject): JsonObject =
  callJson("POST", "/api/app/assets", jsonBody(buildJsonObject { put("item", item) }))
suspend fun SentinelApi.editAsset(id: Int, body: JsonObject): JsonObject = patchJson("/api/app/assets/$id", jsonBody(body))
suspend fun SentinelApi.setAssetStatus(id: Int, status: String): JsonObject =
  callJson("POST", "/api/app/assets/$id/status", jsonBody(buildJsonObject { put("status", JsonPrimitive(status)) }))
suspend fun SentinelApi.archiveAsset(id: Int): JsonObject = callJson("POST", "/api/app/assets/$id/archive", "{}")
suspend fun SentinelApi.restoreAsset(id: Int): JsonObject = callJson("POST", "/api/app/assets/$id/restore", "{}")
suspend fun SentinelApi.deleteAsset(id: Int): JsonObject = deleteJson("/api/app/assets/$id")
suspend fun SentinelApi.ensureAssetQr(id: Int): JsonObject = callJson("POST", "/api/app/assets/$id/qr/ensure", "{}")
suspend fun SentinelApi.regenerateAssetQr(id: Int): JsonObject = callJson("POST", "/api/app/assets/$id/qr/regenerate", "{}")
suspend fun SentinelApi.assetLabels(): JsonObject = callJson("GET", "/api/app/assets/labels")
suspend fun SentinelApi.assetUrlLabels(): JsonObject = callJson("GET", "/api/app/assets/url-labels")
suspend fun SentinelApi.assetRenewals(): JsonObject = callJson("GET", "/api/app/assets/renewals")
/**
 * The scanned code goes in the query string, so it is encoded there and not placed in the path.
 */
suspend fun SentinelApi.resolveAssetQr(code: String): JsonObject = callJson("GET", "/api/app/assets/resolve?code=" + encodeQuery(code))

// ---- Client files ----
suspend fun SentinelApi.clientFiles(clientId: Int): JsonObject =
  callJson("GET", "/api/app/clients/$clientId/files")

// ---- Forms ----
suspend fun SentinelApi.forms(q: String = "", clientId: Int? = null): JsonObject {
  val parts = mutableListOf("limit=200")
  if (q.isNotBlank()) parts.add("q=" + encodeQuery(q))
  // clientId is an Int, so it is appended without encoding.
  if (clientId != null) parts.add("clientId=$clientId")
  return callJson("GET", "/api/app/forms?" + parts.joinToString("&"))
}
suspend fun SentinelApi.formDetail(id: Int): JsonObject = callJson("GET", "/api/app/forms/$id")
suspend fun SentinelApi.createForm(body: JsonObject): JsonObject = callJson("POST", "/api/app/forms", jsonBody(body))
suspend fun SentinelApi.editForm(id: Int, body: JsonObject): JsonObject = patchJson("/api/app/forms/$id", jsonBody(body))
suspend fun SentinelApi.deleteForm(id: Int): JsonObject = deleteJson("/api/app/forms/$id")

suspend fun SentinelApi.formFiles(q: String = ""): JsonObject {
  // Unlike the other lists, this sends no limit, and a blank q gives the bare path with no "?".
  val suffix = if (q.isBlank()) "" else "?q=" + encodeQuery(q)
  return callJson("GET", "/api/app/form-files$suffix")
}
suspend fun SentinelApi.updateFormFile(id: Int, body: JsonObject): JsonObject =
  patchJson("/api/app/form-files/$id", jsonBody(body))
suspend fun SentinelApi.deleteFormFile(id: Int): JsonObject = deleteJson("/api/app/form-files/$id")
/**
 * The file goes as raw bytes in the request body, and its metadata goes in headers. Each header
 * value is URL-encoded as UTF-8, so a space becomes "+" and any character outside ASCII becomes
 * %XX escapes.
 */
suspend fun SentinelApi.uploadFormFile(
  bytes: ByteArray, fileName: String, formName: String, formNote: String,
): JsonObject =
  uploadBytes(
    "/api/app/form-files/upload", bytes,
    mapOf(
      "Content-Type" to "application/octet-stream",
      "X-File-Name" to URLEncoder.encode(fileName, "UTF-8"),
      "X-Form-Name" to URLEncoder.encode(formName, "UTF-8"),
      "X-Form-Note" to URLEncoder.encode(formNote, "UTF-8"),
    ),
  )
suspend fun SentinelApi.downloadFormFile(id: Int): ByteArray {
  // Collects each chunk in memory in arrival order, so the whole file is held in memory before it
  // is returned. If downloadBytes throws, the partial buffer is dropped and no bytes are returned.
  val out = ByteArrayOutputStream()
  downloadBytes("/api/app/form-files/$id/download") { chunk -> out.write(chunk) }
  return out.toByteArray()
}
