/*
 * Maps client, ticket, assurance, contract and booking operations onto the app's HTTP endpoints as
 * suspend extension functions on SentinelApi. Most functions put their integer ids into a path and
 * build a JSON body with buildJsonObject. They turn that body into a string with toString and pass
 * path and body to one of SentinelApi's getJson, postJson, patchJson, deleteJson or callJson
 * helpers, returning the JsonObject that helper yields. The two upload functions instead send raw
 * bytes through uploadBytes, with their metadata in request headers. No function here keeps state,
 * checks its arguments or inspects the reply, so each call is one independent request and nothing
 * here enforces an order between calls.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The id goes straight into the path, so clientNotes(7) reads /api/app/clients/7/notes; the reply
 * is returned without inspection, as in every getter in this file.
 */
suspend fun SentinelApi.clientNotes(clientId: Int): JsonObject = getJson("/api/app/clients/$clientId/notes")

/**
 * Both fields sit at the root of the body: createClientNote(7, "Call back", true) posts
 * {"body":"Call back","pinned":true} to /api/app/clients/7/notes. The serializer escapes quotes
 * and newlines in the note text, so they cannot break the JSON.
 */
suspend fun SentinelApi.createClientNote(clientId: Int, body: String, pinned: Boolean): JsonObject =
  postJson("/api/app/clients/$clientId/notes", buildJsonObject { put("body", body); put("pinned", pinned) }.toString())

/**
 * Uses the same body shape as createClientNote but PATCHes the note's own path. Both fields are
 * always sent, so callers pass the current pinned flag along with the new text; this function
 * cannot leave either one out.
 */
suspend fun SentinelApi.editClientNote(clientId: Int, noteId: Int, body: String, pinned: Boolean): JsonObject =
  patchJson("/api/app/clients/$clientId/notes/$noteId", buildJsonObject { put("body", body); put("pinned", pinned) }.toString())

/**
 * Sends the fixed body {} and carries no pinned value, so, unlike editClientNote, the caller
 * cannot choose true or false through this call.
 */
suspend fun SentinelApi.pinClientNote(clientId: Int, noteId: Int): JsonObject =
  postJson("/api/app/clients/$clientId/notes/$noteId/pin", "{}")

suspend fun SentinelApi.deleteClientNote(clientId: Int, noteId: Int): JsonObject = deleteJson("/api/app/clients/$clientId/notes/$noteId")

suspend fun SentinelApi.clientContacts(clientId: Int): JsonObject = getJson("/api/app/clients/$clientId/contacts")

/**
 * Chooses create or update from contactId: null posts to the contacts collection, while 42 patches
 * /api/app/clients/{clientId}/contacts/42. Either way the caller's contact object is nested under
 * a "contact" key rather than sent as the body root.
 */
suspend fun SentinelApi.saveClientContact(clientId: Int, contact: JsonObject, contactId: Int?): JsonObject =
  if (contactId == null) postJson("/api/app/clients/$clientId/contacts", buildJsonObject { put("contact", contact) }.toString())
  else patchJson("/api/app/clients/$clientId/contacts/$contactId", buildJsonObject { put("contact", contact) }.toString())

suspend fun SentinelApi.deleteClientContact(clientId: Int, contactId: Int): JsonObject =
  deleteJson("/api/app/clients/$clientId/contacts/$contactId")

/**
 * Sends the POST through callJson with the method named explicitly instead of through postJson.
 * Both ids travel in the path and only the username travels in the body.
 */
suspend fun SentinelApi.inviteClientContact(clientId: Int, contactId: Int, username: String): JsonObject =
  callJson("POST", "/api/app/clients/$clientId/contacts/$contactId/invite", buildJsonObject { put("username", username) }.toString())

suspend fun SentinelApi.clientNotificationPrefs(clientId: Int): JsonObject = getJson("/api/app/clients/$clientId/notification-prefs")

/**
 * Wraps the caller's prefs object under a "prefs" key. The object is embedded unchanged, so
 * whatever keys it holds are what the request carries.
 */
suspend fun SentinelApi.setClientNotificationPrefs(clientId: Int, prefs: JsonObject): JsonObject =
  postJson("/api/app/clients/$clientId/notification-prefs", buildJsonObject { put("prefs", prefs) }.toString())

/**
 * Uses POST with only the channel in the body. The matching saveClientOutreachDraft posts to the
 * /save sub-path and adds the draft text for the same channel.
 */
suspend fun SentinelApi.clientOutreachDraft(clientId: Int, channel: String): JsonObject =
  postJson("/api/app/clients/$clientId/outreach-draft", buildJsonObject { put("channel", channel) }.toString())

suspend fun SentinelApi.saveClientOutreachDraft(clientId: Int, channel: String, draft: String): JsonObject =
  postJson("/api/app/clients/$clientId/outreach-draft/save", buildJsonObject { put("channel", channel); put("draft", draft) }.toString())

// Security program
suspend fun SentinelApi.clientSecurity(clientId: Int): JsonObject = getJson("/api/app/clients/$clientId/security")

/**
 * Title, detail and priority are sent as plain strings; priority is not checked against any set of
 * values here and passes through unchanged.
 */
suspend fun SentinelApi.createRoadmapItem(clientId: Int, title: String, detail: String, priority: String): JsonObject =
  postJson("/api/app/clients/$clientId/security/roadmap", buildJsonObject { put("title", title); put("detail", detail); put("priority", priority) }.toString())

/**
 * Takes nothing but the client id. The body is the literal string {}, so the helper still receives
 * a JSON document; every other no-argument action in this file uses the same {}.
 */
suspend fun SentinelApi.generateRoadmap(clientId: Int): JsonObject = postJson("/api/app/clients/$clientId/security/roadmap/generate", "{}")

/**
 * Like setRiskState and setFollowUpState, sends the target state as a free string in a one-key
 * object, with the item id carried in the path.
 */
suspend fun SentinelApi.setRoadmapState(clientId: Int, itemId: Int, state: String): JsonObject =
  postJson("/api/app/clients/$clientId/security/roadmap/$itemId/state", buildJsonObject { put("state", state) }.toString())

suspend fun SentinelApi.archiveRoadmapItem(clientId: Int, itemId: Int): JsonObject =
  postJson("/api/app/clients/$clientId/security/roadmap/$itemId/archive", "{}")

suspend fun SentinelApi.createRisk(clientId: Int, title: String, detail: String, state: String): JsonObject =
  postJson("/api/app/clients/$clientId/security/risks", buildJsonObject { put("title", title); put("detail", detail); put("state", state) }.toString())

suspend fun SentinelApi.setRiskState(clientId: Int, riskId: Int, state: String): JsonObject =
  postJson("/api/app/clients/$clientId/security/risks/$riskId/state", buildJsonObject { put("state", state) }.toString())

/**
 * The domain is embedded exactly as given; no trimming, lowercasing or format check happens first.
 */
suspend fun SentinelApi.createBreachWatch(clientId: Int, domain: String): JsonObject =
  postJson("/api/app/clients/$clientId/security/breach-watches", buildJsonObject { put("domain", domain) }.toString())

suspend fun SentinelApi.deleteBreachWatch(clientId: Int, watchId: Int): JsonObject =
  deleteJson("/api/app/clients/$clientId/security/breach-watches/$watchId")

/**
 * Posts {} for the whole client and takes no watch id, so this call cannot narrow the match to one
 * watch.
 */
suspend fun SentinelApi.runBreachMatch(clientId: Int): JsonObject = postJson("/api/app/clients/$clientId/security/breach-match", "{}")

suspend fun SentinelApi.seedCompliance(clientId: Int, framework: String): JsonObject =
  postJson("/api/app/clients/$clientId/security/compliance/seed", buildJsonObject { put("framework", framework) }.toString())

/**
 * Unlike most item updates here, the item id goes in the body as "id" next to state, not in the
 * path. setComplianceItem(3, 12, "done") posts {"id":12,"state":"done"} to
 * /api/app/clients/3/security/compliance.
 */
suspend fun SentinelApi.setComplianceItem(clientId: Int, itemId: Int, state: String): JsonObject =
  postJson("/api/app/clients/$clientId/security/compliance", buildJsonObject { put("id", itemId); put("state", state) }.toString())

// Site profiles + diagrams
suspend fun SentinelApi.clientSiteProfiles(clientId: Int): JsonObject = getJson("/api/app/clients/$clientId/site-profiles")

/**
 * Follows the same null-or-id rule as saveClientContact: null posts a new profile and an id
 * patches that profile, with the caller's object nested under "site".
 */
suspend fun SentinelApi.saveSiteProfile(clientId: Int, site: JsonObject, profileId: Int?): JsonObject =
  if (profileId == null) postJson("/api/app/clients/$clientId/site-profiles", buildJsonObject { put("site", site) }.toString())
  else patchJson("/api/app/clients/$clientId/site-profiles/$profileId", buildJsonObject { put("site", site) }.toString())

suspend fun SentinelApi.deleteSiteProfile(clientId: Int, profileId: Int): JsonObject = deleteJson("/api/app/clients/$clientId/site-profiles/$profileId")

/**
 * Sends the diagram inline as base64 text plus a separate sizeBytes count. Nothing here checks
 * that sizeBytes matches the decoded length of dataBase64; whatever the caller passes is sent.
 */
suspend fun SentinelApi.addSiteDiagram(clientId: Int, profileId: Int, fileName: String, contentType: String, dataBase64: String, sizeBytes: Int): JsonObject =
  postJson("/api/app/clients/$clientId/site-profiles/$profileId/diagrams", buildJsonObject {
    put("fileName", fileName); put("contentType", contentType); put("dataBase64", dataBase64); put("sizeBytes", sizeBytes)
  }.toString())

/**
 * Deletes by diagram id alone, with no client or profile in the path, so the diagram id is the
 * only value a caller needs.
 */
suspend fun SentinelApi.deleteSiteDiagram(diagramId: Int): JsonObject = deleteJson("/api/app/site-diagrams/$diagramId")

// Hygiene / posture letter / health timeline
suspend fun SentinelApi.clientHygiene(clientId: Int): JsonObject = getJson("/api/app/clients/$clientId/hygiene")

/**
 * Items are addressed by a string itemKey rather than a numeric id. The note is always included,
 * so an empty note is sent as "" rather than left out.
 */
suspend fun SentinelApi.setHygieneItem(clientId: Int, itemKey: String, state: String, note: String): JsonObject =
  postJson("/api/app/clients/$clientId/hygiene", buildJsonObject { put("itemKey", itemKey); put("state", state); put("note", note) }.toString())

suspend fun SentinelApi.clientPostureLetter(clientId: Int): JsonObject = getJson("/api/app/clients/$clientId/posture-letter")

/**
 * Takes no letter content and posts {}, so any text shown by clientPostureLetter is not passed
 * back through this call.
 */
suspend fun SentinelApi.sendPostureLetter(clientId: Int): JsonObject = postJson("/api/app/clients/$clientId/posture-letter/send", "{}")

suspend fun SentinelApi.clientHealthTimeline(clientId: Int): JsonObject = getJson("/api/app/clients/$clientId/health-timeline")

// Offboarding + doc expiry + academy org
suspend fun SentinelApi.clientOffboard(clientId: Int): JsonObject = getJson("/api/app/clients/$clientId/offboard")

suspend fun SentinelApi.startOffboard(clientId: Int): JsonObject = postJson("/api/app/clients/$clientId/offboard/start", "{}")

/**
 * Posts the step name on its own. Nothing here checks that startOffboard was called first or that
 * steps arrive in any order.
 */
suspend fun SentinelApi.runOffboardStep(clientId: Int, step: String): JsonObject =
  postJson("/api/app/clients/$clientId/offboard/steps", buildJsonObject { put("step", step) }.toString())

suspend fun SentinelApi.clientTraining(clientId: Int): JsonObject = getJson("/api/app/clients/$clientId/training")

suspend fun SentinelApi.clientDocExpiry(clientId: Int): JsonObject = getJson("/api/app/clients/$clientId/doc-expiry")

/**
 * Forwards the caller's object as the whole request body, not nested under a key, so the caller
 * builds the exact JSON the endpoint receives. createExpense, saveAssuranceBackupTest,
 * saveAssuranceScan, createFinding, editFinding, saveFindingTemplate and the booking save calls do
 * the same.
 */
suspend fun SentinelApi.setClientDocExpiry(clientId: Int, body: JsonObject): JsonObject =
  postJson("/api/app/clients/$clientId/doc-expiry", body.toString())

/**
 * orgId is a String, unlike the Int ids elsewhere, so it is written as a quoted JSON string.
 */
suspend fun SentinelApi.setClientAcademyOrg(clientId: Int, orgId: String): JsonObject =
  postJson("/api/app/clients/$clientId/academy-org", buildJsonObject { put("orgId", orgId) }.toString())

// Score trail + reports
suspend fun SentinelApi.clientScoreEvents(clientId: Int): JsonObject = getJson("/api/app/clients/$clientId/score-events")

suspend fun SentinelApi.clientReports(clientId: Int): JsonObject = getJson("/api/app/clients/$clientId/reports")

/**
 * The period is a free string passed through unchanged.
 */
suspend fun SentinelApi.generateClientReport(clientId: Int, period: String): JsonObject =
  postJson("/api/app/clients/$clientId/reports/generate", buildJsonObject { put("period", period) }.toString())

/**
 * Report actions address the report by its own id under /api/app/client-reports rather than under
 * a client path, so only the report id is needed; the digest calls below follow the same pattern.
 */
suspend fun SentinelApi.sendClientReport(reportId: Int): JsonObject = postJson("/api/app/client-reports/$reportId/send", "{}")

suspend fun SentinelApi.discardClientReport(reportId: Int): JsonObject = postJson("/api/app/client-reports/$reportId/discard", "{}")

/**
 * Takes no client id and reads one firm-wide list from /api/app/client-digests.
 */
suspend fun SentinelApi.clientDigests(): JsonObject = getJson("/api/app/client-digests")

suspend fun SentinelApi.generateClientDigests(): JsonObject = postJson("/api/app/client-digests/generate", "{}")

suspend fun SentinelApi.sendClientDigest(digestId: Int): JsonObject = postJson("/api/app/client-digests/$digestId/send", "{}")

suspend fun SentinelApi.discardClientDigest(digestId: Int): JsonObject = postJson("/api/app/client-digests/$digestId/discard", "{}")

// Firm pulse
suspend fun SentinelApi.firmPulse(): JsonObject = getJson("/api/app/firm-pulse")

/**
 * Both query values pass through encodeQuery before they are joined with &, while the integer ids
 * elsewhere in this file are put into the URL without it.
 */
suspend fun SentinelApi.firmPulseDrilldown(figure: String, key: String): JsonObject =
  getJson("/api/app/firm-pulse/drilldown?figure=${encodeQuery(figure)}&key=${encodeQuery(key)}")

// Duplicates / merge / verifications / presets
suspend fun SentinelApi.clientDuplicates(): JsonObject = getJson("/api/app/clients/duplicates")

suspend fun SentinelApi.clientDuplicateCount(): JsonObject = getJson("/api/app/clients/duplicate-count")

/**
 * winnerId and loserId are sent exactly as given, so swapping the two arguments swaps their roles
 * in the request; mergeClients(3, 9) sends {"winnerId":3,"loserId":9}.
 */
suspend fun SentinelApi.mergeClients(winnerId: Int, loserId: Int): JsonObject =
  callJson("POST", "/api/app/clients/merge", buildJsonObject { put("winnerId", winnerId); put("loserId", loserId) }.toString())

suspend fun SentinelApi.verifications(): JsonObject = getJson("/api/app/verifications")

suspend fun SentinelApi.issueVerification(clientId: Int, category: String): JsonObject =
  callJson("POST", "/api/app/verifications", buildJsonObject { put("clientId", clientId); put("category", category) }.toString())

/**
 * The confirm flag is sent as given, false included; this function does not skip the request when
 * confirm is false.
 */
suspend fun SentinelApi.revokeVerification(id: Int, confirm: Boolean): JsonObject =
  callJson("POST", "/api/app/verifications/$id/revoke", buildJsonObject { put("confirm", confirm) }.toString())

suspend fun SentinelApi.exportVerifications(): JsonObject = postJson("/api/app/verifications/export", "{}")

suspend fun SentinelApi.clientFilterPresets(): JsonObject = getJson("/api/app/client-filter-presets")

/**
 * The filter spec is embedded unchanged under "spec", next to the preset name.
 */
suspend fun SentinelApi.saveClientFilterPreset(name: String, spec: JsonObject): JsonObject =
  postJson("/api/app/client-filter-presets", buildJsonObject { put("name", name); put("spec", spec) }.toString())

suspend fun SentinelApi.deleteClientFilterPreset(id: Int): JsonObject = deleteJson("/api/app/client-filter-presets/$id")

/**
 * The tab name is encoded before it is appended as the only query parameter.
 */
suspend fun SentinelApi.savedViews(tab: String): JsonObject = getJson("/api/app/saved-views?tab=${encodeQuery(tab)}")

suspend fun SentinelApi.saveSavedView(tab: String, name: String, criteria: JsonObject): JsonObject =
  postJson("/api/app/saved-views", buildJsonObject { put("tab", tab); put("name", name); put("criteria", criteria) }.toString())

/**
 * The view id travels in the body rather than the path, unlike deleteSavedView below, which puts
 * the same id in the URL.
 */
suspend fun SentinelApi.applySavedView(id: Int): JsonObject =
  postJson("/api/app/saved-views/apply", buildJsonObject { put("id", id) }.toString())

suspend fun SentinelApi.deleteSavedView(id: Int): JsonObject = deleteJson("/api/app/saved-views/$id")

/**
 * Turns each id into a JsonPrimitive in list order: bulkClients(listOf(4, 9), op) sends
 * {"ids":[4,9],"operation":{...}}. Duplicates are kept, and an empty list still sends "ids":[].
 */
suspend fun SentinelApi.bulkClients(ids: List<Int>, operation: JsonObject): JsonObject =
  postJson("/api/app/clients/bulk", buildJsonObject {
    put("ids", JsonArray(ids.map { JsonPrimitive(it) }))
    put("operation", operation)
  }.toString())

// Ticket ops: follow-ups, expenses, SLA, photos, audio, canned, time
suspend fun SentinelApi.ticketOps(ticketId: Int): JsonObject = getJson("/api/app/tickets/$ticketId/ops")

/**
 * Defaults to "open" when no state is given; the value is encoded before it is appended as the
 * state query parameter.
 */
suspend fun SentinelApi.ticketFollowUps(state: String = "open"): JsonObject = getJson("/api/app/ticket-followups?state=${encodeQuery(state)}")

suspend fun SentinelApi.setFollowUpState(id: Int, state: String): JsonObject =
  postJson("/api/app/ticket-followups/$id/state", buildJsonObject { put("state", state) }.toString())

/**
 * The ticket id goes in the query string rather than as a path segment, like timeEntries below.
 */
suspend fun SentinelApi.ticketExpenses(ticketId: Int): JsonObject = getJson("/api/app/expenses?ticketId=$ticketId")

suspend fun SentinelApi.createExpense(body: JsonObject): JsonObject = postJson("/api/app/expenses", body.toString())

suspend fun SentinelApi.deleteExpense(id: Int): JsonObject = deleteJson("/api/app/expenses/$id")

suspend fun SentinelApi.slaConfig(): JsonObject = getJson("/api/app/tickets/sla-config")

/**
 * Sends one priority's two targets per call. Both are Ints sent without checks, so zero, negative
 * values, or a response target larger than the resolution target reach the request unchanged.
 */
suspend fun SentinelApi.saveSlaConfig(priority: String, responseTargetMin: Int, resolutionTargetMin: Int): JsonObject =
  postJson("/api/app/tickets/sla-config", buildJsonObject {
    put("priority", priority); put("responseTargetMin", responseTargetMin); put("resolutionTargetMin", resolutionTargetMin)
  }.toString())

suspend fun SentinelApi.ticketPhotos(ticketId: Int): JsonObject = getJson("/api/app/tickets/$ticketId/photos")

/** Photos attached to a case. */
suspend fun SentinelApi.casePhotos(caseId: Int): JsonObject = getJson("/api/app/cases/$caseId/photos")

/**
 * Sends the raw bytes through uploadBytes, with all metadata in headers instead of a JSON body.
 * ticketId always fills X-Photo-Target-Id whatever targetType says, so when targetType is anything
 * other than "ticket", this parameter carries that target's id. fileName and caption are placed in
 * headers as given, with no encoding in this function.
 */
suspend fun SentinelApi.uploadPhoto(ticketId: Int, bytes: ByteArray, fileName: String, caption: String, kind: String = "other", targetType: String = "ticket"): JsonObject =
  uploadBytes("/api/app/photos/upload", bytes, mapOf(
    "Content-Type" to "application/octet-stream",
    "X-Photo-Target-Type" to targetType,
    "X-Photo-Target-Id" to ticketId.toString(),
    "X-Photo-Kind" to kind,
    "X-File-Name" to fileName,
    "X-Photo-Caption" to caption))

suspend fun SentinelApi.deletePhoto(id: Int): JsonObject = deleteJson("/api/app/photos/$id")

suspend fun SentinelApi.ticketAudioNotes(ticketId: Int): JsonObject = getJson("/api/app/tickets/$ticketId/audio-notes")

/**
 * Mirrors uploadPhoto with audio header names but has no kind or target type: the id always goes
 * into X-Audio-Ticket-Id.
 */
suspend fun SentinelApi.uploadAudio(ticketId: Int, bytes: ByteArray, fileName: String, caption: String): JsonObject =
  uploadBytes("/api/app/audio/upload", bytes, mapOf(
    "Content-Type" to "application/octet-stream",
    "X-Audio-Ticket-Id" to ticketId.toString(),
    "X-File-Name" to fileName,
    "X-Audio-Caption" to caption))

suspend fun SentinelApi.cannedResponses(): JsonObject = getJson("/api/app/canned-responses")

/**
 * Same create-or-update split on a nullable id, with the caller's object nested under "response".
 */
suspend fun SentinelApi.saveCannedResponse(response: JsonObject, id: Int?): JsonObject =
  if (id == null) postJson("/api/app/canned-responses", buildJsonObject { put("response", response) }.toString())
  else patchJson("/api/app/canned-responses/$id", buildJsonObject { put("response", response) }.toString())

suspend fun SentinelApi.deleteCannedResponse(id: Int): JsonObject = deleteJson("/api/app/canned-responses/$id")

/**
 * The response id stays in the path and only the ticketId goes in the body; the reply is returned
 * as is.
 */
suspend fun SentinelApi.renderCannedResponse(id: Int, ticketId: Int): JsonObject =
  postJson("/api/app/canned-responses/$id/render", buildJsonObject { put("ticketId", ticketId) }.toString())

suspend fun SentinelApi.timeEntries(ticketId: Int): JsonObject = getJson("/api/app/time-entries?ticketId=$ticketId")

/**
 * startTimer sends ticket, description and billable flag. stopTimer then needs the entry id, which
 * this code does not pull out of the start reply, so the caller must read it from the returned
 * JsonObject.
 */
suspend fun SentinelApi.startTimer(ticketId: Int, description: String, billable: Boolean): JsonObject =
  postJson("/api/app/time-entries/start", buildJsonObject {
    put("ticketId", ticketId); put("description", description); put("billable", billable)
  }.toString())

suspend fun SentinelApi.stopTimer(entryId: Int): JsonObject = postJson("/api/app/time-entries/$entryId/stop", "{}")

suspend fun SentinelApi.createTimeEntry(entry: JsonObject): JsonObject =
  postJson("/api/app/time-entries", buildJsonObject { put("entry", entry) }.toString())

/**
 * createTimeEntry and editTimeEntry both nest the caller's object under "entry"; the edit PATCHes
 * the entry's own path instead of posting to the collection.
 */
suspend fun SentinelApi.editTimeEntry(entryId: Int, entry: JsonObject): JsonObject =
  patchJson("/api/app/time-entries/$entryId", buildJsonObject { put("entry", entry) }.toString())

suspend fun SentinelApi.deleteTimeEntry(id: Int): JsonObject = deleteJson("/api/app/time-entries/$id")

/**
 * Sends the client id and the entry ids together: convertTimeToInvoice(5, listOf(11, 12)) posts
 * {"clientId":5,"entryIds":[11,12]}. Nothing here checks that the entries belong to that client or
 * that the list is non-empty.
 */
suspend fun SentinelApi.convertTimeToInvoice(clientId: Int, entryIds: List<Int>): JsonObject =
  postJson("/api/app/time-entries/convert", buildJsonObject {
    put("clientId", clientId)
    put("entryIds", JsonArray(entryIds.map { JsonPrimitive(it) }))
  }.toString())

// Playbooks + checklists + plans + parts
suspend fun SentinelApi.playbooks(): JsonObject = getJson("/api/app/playbooks")

/**
 * Same null-or-id branch as the other save calls, nesting the object under "playbook";
 * applyPlaybook then sends only the client id in its body.
 */
suspend fun SentinelApi.savePlaybook(playbook: JsonObject, id: Int?): JsonObject =
  if (id == null) postJson("/api/app/playbooks", buildJsonObject { put("playbook", playbook) }.toString())
  else patchJson("/api/app/playbooks/$id", buildJsonObject { put("playbook", playbook) }.toString())

suspend fun SentinelApi.applyPlaybook(id: Int, clientId: Int): JsonObject =
  postJson("/api/app/playbooks/$id/apply", buildJsonObject { put("clientId", clientId) }.toString())

suspend fun SentinelApi.checklists(): JsonObject = getJson("/api/app/checklists")

/**
 * Items arrive already built as a JsonArray and are embedded unchanged. This function only posts,
 * so it has no update branch keyed by template id.
 */
suspend fun SentinelApi.saveChecklistTemplate(name: String, items: JsonArray): JsonObject =
  postJson("/api/app/checklists/templates", buildJsonObject { put("name", name); put("items", items) }.toString())

suspend fun SentinelApi.startChecklistRun(templateId: Int, ticketId: Int): JsonObject =
  callJson("POST", "/api/app/checklists/runs", buildJsonObject { put("templateId", templateId); put("ticketId", ticketId) }.toString())

suspend fun SentinelApi.checklistRun(runId: Int): JsonObject = getJson("/api/app/checklists/runs/$runId")

/**
 * index is sent without bounds checking, and done is passed as given, so false is sent as readily
 * as true.
 */
suspend fun SentinelApi.completeChecklistItem(runId: Int, index: Int, done: Boolean): JsonObject =
  postJson("/api/app/checklists/runs/$runId/items", buildJsonObject { put("index", index); put("done", done) }.toString())

/**
 * Signoff and completion are separate posts on the same run id; nothing here makes one wait for
 * the other.
 */
suspend fun SentinelApi.signoffChecklistRun(runId: Int, signoffName: String): JsonObject =
  postJson("/api/app/checklists/runs/$runId/signoff", buildJsonObject { put("signoffName", signoffName) }.toString())

suspend fun SentinelApi.completeChecklistRun(runId: Int): JsonObject = postJson("/api/app/checklists/runs/$runId/complete", "{}")

suspend fun SentinelApi.plans(): JsonObject = getJson("/api/app/plans")

suspend fun SentinelApi.savePlan(plan: JsonObject, id: Int?): JsonObject =
  if (id == null) postJson("/api/app/plans", buildJsonObject { put("plan", plan) }.toString())
  else patchJson("/api/app/plans/$id", buildJsonObject { put("plan", plan) }.toString())

suspend fun SentinelApi.deletePlan(id: Int): JsonObject = deleteJson("/api/app/plans/$id")

suspend fun SentinelApi.runPlans(): JsonObject = postJson("/api/app/plans/run", "{}")

suspend fun SentinelApi.parts(): JsonObject = getJson("/api/app/parts")

suspend fun SentinelApi.savePart(item: JsonObject, id: Int?): JsonObject =
  if (id == null) postJson("/api/app/parts", buildJsonObject { put("item", item) }.toString())
  else patchJson("/api/app/parts/$id", buildJsonObject { put("item", item) }.toString())

/**
 * qty is sent as given by both consumePart and restockPart; zero or negative values are not
 * rejected before the request.
 */
suspend fun SentinelApi.consumePart(id: Int, ticketId: Int, qty: Int): JsonObject =
  postJson("/api/app/parts/$id/consume", buildJsonObject { put("ticketId", ticketId); put("qty", qty) }.toString())

suspend fun SentinelApi.restockPart(id: Int, qty: Int): JsonObject =
  postJson("/api/app/parts/$id/restock", buildJsonObject { put("qty", qty) }.toString())

// Ticket merge / split
suspend fun SentinelApi.mergeTickets(survivorId: Int, duplicateId: Int, confirm: Boolean): JsonObject =
  callJson("POST", "/api/app/tickets/merge", buildJsonObject {
    // survivorId and duplicateId keep their order in the body, so swapping the arguments reverses
    // which ticket is named the survivor; confirm is sent even when false.
    put("survivorId", survivorId); put("duplicateId", duplicateId); put("confirm", confirm)
  }.toString())

/**
 * The ticket being split is named only by the path. The body carries just the new title and the
 * pivot activity id.
 */
suspend fun SentinelApi.splitTicket(ticketId: Int, newTitle: String, pivotActivityId: Int): JsonObject =
  postJson("/api/app/tickets/$ticketId/split", buildJsonObject {
    put("newTitle", newTitle); put("pivotActivityId", pivotActivityId)
  }.toString())

// Exports, packet, assurance tables
suspend fun SentinelApi.exportFull(): JsonObject = getJson("/api/app/exports/full")

/**
 * Each export getter is a GET with no parameters that returns whatever JSON the helper yields.
 */
suspend fun SentinelApi.exportWorkspace(): JsonObject = getJson("/api/app/exports/workspace")

suspend fun SentinelApi.exportPriceBook(): JsonObject = getJson("/api/app/exports/price-book")

suspend fun SentinelApi.exportLabels(): JsonObject = getJson("/api/app/exports/labels")

/**
 * Uses callJson with an explicit GET and no body instead of getJson. batchId goes into the query
 * string as a plain integer.
 */
suspend fun SentinelApi.exportPacket(batchId: Int): JsonObject = callJson("GET", "/api/app/exports/packet?batchId=$batchId")

/**
 * A null clientId drops the query entirely, so assurancePackets() requests
 * /api/app/assurance/packets and assurancePackets(8) adds ?clientId=8. File requests and scans
 * below branch the same way.
 */
suspend fun SentinelApi.assurancePackets(clientId: Int? = null): JsonObject =
  getJson(if (clientId != null) "/api/app/assurance/packets?clientId=$clientId" else "/api/app/assurance/packets")

suspend fun SentinelApi.saveAssurancePacket(clientId: Int, title: String, items: JsonArray): JsonObject =
  postJson("/api/app/assurance/packets", buildJsonObject { put("clientId", clientId); put("title", title); put("items", items) }.toString())

suspend fun SentinelApi.issueAssurancePacket(id: Int): JsonObject = postJson("/api/app/assurance/packets/$id/issue", "{}")

suspend fun SentinelApi.assuranceFileRequests(clientId: Int? = null): JsonObject =
  getJson(if (clientId != null) "/api/app/assurance/file-requests?clientId=$clientId" else "/api/app/assurance/file-requests")

suspend fun SentinelApi.saveAssuranceFileRequest(clientId: Int, title: String, items: JsonArray): JsonObject =
  postJson("/api/app/assurance/file-requests", buildJsonObject { put("clientId", clientId); put("title", title); put("items", items) }.toString())

suspend fun SentinelApi.assuranceBackupTests(): JsonObject = getJson("/api/app/assurance/backup-tests")

suspend fun SentinelApi.saveAssuranceBackupTest(body: JsonObject): JsonObject =
  postJson("/api/app/assurance/backup-tests", body.toString())

/**
 * cadenceDays is always sent, but assetKey is added only when it is neither null nor blank.
 * setBackupCadence(null, 30) and setBackupCadence("  ", 30) both send {"cadenceDays":30}, while
 * setBackupCadence("nas", 14) sends {"cadenceDays":14,"assetKey":"nas"}. isNullOrBlank lets the
 * compiler treat assetKey as non-null inside the branch.
 */
suspend fun SentinelApi.setBackupCadence(assetKey: String?, cadenceDays: Int): JsonObject =
  postJson("/api/app/assurance/backup-cadence", buildJsonObject {
    put("cadenceDays", cadenceDays); if (!assetKey.isNullOrBlank()) put("assetKey", assetKey)
  }.toString())

suspend fun SentinelApi.assuranceScans(clientId: Int? = null): JsonObject =
  getJson(if (clientId != null) "/api/app/assurance/scans?clientId=$clientId" else "/api/app/assurance/scans")

suspend fun SentinelApi.saveAssuranceScan(body: JsonObject): JsonObject =
  callJson("POST", "/api/app/assurance/scans", body.toString())

/**
 * The CSV travels as one JSON string field; the serializer escapes its quotes and line breaks, and
 * nothing here parses or checks the rows.
 */
suspend fun SentinelApi.importScanFindings(scanId: Int, csvText: String): JsonObject =
  postJson("/api/app/assurance/scans/import-findings", buildJsonObject { put("scanId", scanId); put("csvText", csvText) }.toString())

suspend fun SentinelApi.assuranceDisposals(): JsonObject = getJson("/api/app/assurance/disposals")

/**
 * Starting uses the asset id, while attest and complete below use the disposal id from the path,
 * so callers need that id from this call's reply.
 */
suspend fun SentinelApi.startAssuranceDisposal(assetId: Int, method: String, reason: String): JsonObject =
  postJson("/api/app/assurance/disposals", buildJsonObject { put("assetId", assetId); put("method", method); put("reason", reason) }.toString())

suspend fun SentinelApi.attestAssuranceDisposal(id: Int, attestation: String): JsonObject =
  postJson("/api/app/assurance/disposals/$id/attest", buildJsonObject { put("attestation", attestation) }.toString())

suspend fun SentinelApi.completeAssuranceDisposal(id: Int): JsonObject = postJson("/api/app/assurance/disposals/$id/complete", "{}")

suspend fun SentinelApi.assuranceFirmDocuments(): JsonObject = getJson("/api/app/assurance/firm-documents")

suspend fun SentinelApi.saveAssuranceFirmDocument(document: JsonObject): JsonObject =
  postJson("/api/app/assurance/firm-documents", buildJsonObject { put("document", document) }.toString())

suspend fun SentinelApi.deleteAssuranceFirmDocument(id: Int): JsonObject = deleteJson("/api/app/assurance/firm-documents/$id")

suspend fun SentinelApi.assuranceKbShares(): JsonObject = getJson("/api/app/assurance/kb-shares")

/**
 * expiresInDays is any Int and is sent unchecked, zero and negative values included.
 */
suspend fun SentinelApi.createAssuranceKbShare(kbId: Int, expiresInDays: Int): JsonObject =
  postJson("/api/app/assurance/kb-shares", buildJsonObject { put("kbId", kbId); put("expiresInDays", expiresInDays) }.toString())

suspend fun SentinelApi.revokeAssuranceKbShare(id: Int): JsonObject = postJson("/api/app/assurance/kb-shares/$id/revoke", "{}")

// Contracts, findings, bookings

suspend fun SentinelApi.contracts(): JsonObject = getJson("/api/app/contracts")

suspend fun SentinelApi.createContract(clientId: Int, templateType: String, title: String): JsonObject =
  postJson("/api/app/contracts", buildJsonObject {
    put("clientId", clientId); put("templateType", templateType); put("title", title)
  }.toString())

/**
 * Always posts to the templates collection with the id in the body. This differs from the save
 * calls above that branch between POST and PATCH on a nullable id: here id is a non-null Int.
 */
suspend fun SentinelApi.saveContractTemplate(id: Int, title: String, body: String): JsonObject =
  postJson("/api/app/contracts/templates", buildJsonObject {
    put("id", id); put("title", title); put("body", body)
  }.toString())

suspend fun SentinelApi.contractDocument(id: Int): JsonObject = getJson("/api/app/contracts/$id/document")

/**
 * Like sendContract, posts {} and takes only the contract id from the path.
 */
suspend fun SentinelApi.verifyContractHash(id: Int): JsonObject = postJson("/api/app/contracts/$id/verify-hash", "{}")

suspend fun SentinelApi.sendContract(id: Int): JsonObject = postJson("/api/app/contracts/$id/send", "{}")

suspend fun SentinelApi.countersignContract(id: Int, signerName: String): JsonObject =
  postJson("/api/app/contracts/$id/countersign", buildJsonObject { put("signerName", signerName) }.toString())

/**
 * Goes through callJson with POST and sends confirm as given, false included, like
 * revokeVerification.
 */
suspend fun SentinelApi.voidContract(id: Int, confirm: Boolean): JsonObject =
  callJson("POST", "/api/app/contracts/$id/void", buildJsonObject { put("confirm", confirm) }.toString())

suspend fun SentinelApi.createFinding(engagementId: Int, body: JsonObject): JsonObject =
  callJson("POST", "/api/app/engagements/$engagementId/findings", body.toString())

suspend fun SentinelApi.editFinding(findingId: Int, body: JsonObject): JsonObject =
  patchJson("/api/app/findings/$findingId", body.toString())

suspend fun SentinelApi.setFindingStatus(findingId: Int, status: String): JsonObject =
  postJson("/api/app/findings/$findingId/status", buildJsonObject { put("status", status) }.toString())

/**
 * Same inline base64 pattern as addSiteDiagram, but with the content field named contentBase64,
 * and with sizeBytes likewise unchecked against the data.
 */
suspend fun SentinelApi.addFindingEvidence(findingId: Int, fileName: String, contentType: String, contentBase64: String, sizeBytes: Int): JsonObject =
  postJson("/api/app/findings/$findingId/evidence", buildJsonObject {
    put("fileName", fileName); put("contentType", contentType); put("contentBase64", contentBase64); put("sizeBytes", sizeBytes)
  }.toString())

suspend fun SentinelApi.findingTemplates(): JsonObject = getJson("/api/app/finding-templates")

/**
 * Sends the caller's object as the root body on both branches: a null id posts a new template and
 * a non-null id patches that template.
 */
suspend fun SentinelApi.saveFindingTemplate(body: JsonObject, id: Int?): JsonObject =
  if (id == null) postJson("/api/app/finding-templates", body.toString()) else patchJson("/api/app/finding-templates/$id", body.toString())

suspend fun SentinelApi.deleteFindingTemplate(id: Int): JsonObject = deleteJson("/api/app/finding-templates/$id")

suspend fun SentinelApi.createFindingFromTemplate(engagementId: Int, templateId: Int): JsonObject =
  postJson("/api/app/engagements/$engagementId/findings/from-template", buildJsonObject { put("templateId", templateId) }.toString())

/**
 * Uses callJson with an explicit GET and no body, like exportPacket.
 */
suspend fun SentinelApi.engagementReportDocument(engagementId: Int): JsonObject =
  callJson("GET", "/api/app/engagements/$engagementId/report-document")

suspend fun SentinelApi.bookingAdmin(): JsonObject = getJson("/api/app/booking-admin")

/**
 * Root-body create-or-update split like saveFindingTemplate; saveBookingService below follows the
 * same shape for services.
 */
suspend fun SentinelApi.saveBookingAvailability(body: JsonObject, id: Int?): JsonObject =
  if (id == null) postJson("/api/app/booking-admin/availability", body.toString())
  else patchJson("/api/app/booking-admin/availability/$id", body.toString())

suspend fun SentinelApi.deleteBookingAvailability(id: Int): JsonObject = deleteJson("/api/app/booking-admin/availability/$id")

suspend fun SentinelApi.saveBookingService(body: JsonObject, id: Int?): JsonObject =
  if (id == null) postJson("/api/app/booking-admin/services", body.toString())
  else patchJson("/api/app/booking-admin/services/$id", body.toString())

suspend fun SentinelApi.deleteBookingService(id: Int): JsonObject = deleteJson("/api/app/booking-admin/services/$id")

/**
 * newDate is added only when it is non-null, so a call without a date sends just bookingId and
 * manageAction. An empty string is not null and is sent as "newDate":"".
 */
suspend fun SentinelApi.manageBooking(bookingId: Int, manageAction: String, newDate: String?): JsonObject =
  callJson("POST", "/api/app/booking-admin/bookings/manage", buildJsonObject {
    put("bookingId", bookingId); put("manageAction", manageAction); if (newDate != null) put("newDate", newDate)
  }.toString())
