/*
 * Wraps a set of server endpoints as suspend extension functions on SentinelApi, each a single
 * delegation to callJson, patchJson or deleteJson with a fixed path. Request bodies are either
 * caller-built JsonObjects passed through jsonBody or small objects built here with
 * buildJsonObject, and calls with no payload pass the literal "{}" instead. Optional or filtering
 * arguments go through queryOf, which drops null or blank values, so an omitted argument yields
 * the bare path. Free-text path segments go through encodeQuery, while Int ids are interpolated as
 * decimal text. No state is kept, so each function is independent and returns whatever JsonObject
 * the underlying helper hands back.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// ── HTTP helper bits (private to this file) ───────────────────────

private fun jsonBody(body: JsonObject): String = body.toString()

/** Builds "?k=v&..." from the non-blank entries; empty when nothing is left. */
private fun SentinelApi.queryOf(params: Map<String, String?>): String {
    // Keeps only entries whose value is non-null and not blank, so ("month" to null) or ("date" to
    // "  ") contributes nothing, and the !! below cannot throw because null values are already
    // gone. Only values pass through encodeQuery, keys are used as given, and the pairs keep the
    // map's iteration order.
    val q = params.filter { !it.value.isNullOrBlank() }
        .map { (k, v) -> "$k=${encodeQuery(v!!)}" }
    // Worked example: mapOf("days" to "30") yields "?days=30", while a map whose values were all
    // dropped yields "". Callers can therefore append the result to a path without checking it
    // first.
    return if (q.isEmpty()) "" else "?${q.joinToString("&")}"
}

// ── Admin & Security Console ──────────────────────────────────────

suspend fun SentinelApi.adminData(): JsonObject =
    callJson("GET", "/api/app/admin")

suspend fun SentinelApi.adminHealthStrip(): JsonObject =
    callJson("GET", "/api/app/admin/health-strip")

suspend fun SentinelApi.adminRoles(): JsonObject =
    callJson("GET", "/api/app/admin/roles")

/**
 * The caller's object is serialized unchanged and no role fields are checked on this side before
 * sending.
 */
suspend fun SentinelApi.adminRoleCreate(role: JsonObject): JsonObject =
    callJson("POST", "/api/app/admin/roles", jsonBody(role))

/**
 * Here the role name is a path segment, so it goes through encodeQuery. This is the one call that
 * uses patchJson, which takes no method argument, unlike the callJson calls around it.
 */
suspend fun SentinelApi.adminRolePatch(name: String, fields: JsonObject): JsonObject =
    patchJson("/api/app/admin/roles/${encodeQuery(name)}", jsonBody(fields))

/**
 * Patch, tabs and delete all build their path from the same encoded name, so they address one role
 * only when they are given identical name strings.
 */
suspend fun SentinelApi.adminRoleTabs(name: String, tabs: JsonObject): JsonObject =
    callJson("POST", "/api/app/admin/roles/${encodeQuery(name)}/tabs", jsonBody(tabs))

suspend fun SentinelApi.adminRoleDelete(name: String): JsonObject =
    deleteJson("/api/app/admin/roles/${encodeQuery(name)}")

/**
 * With the default null month, queryOf returns "" and the plain ops-report path is requested. A
 * non-blank month appends "?month=" followed by its encoded value.
 */
suspend fun SentinelApi.adminOpsReport(month: String? = null): JsonObject =
    callJson("GET", "/api/app/admin/ops-report" + queryOf(mapOf("month" to month)))

suspend fun SentinelApi.adminMemberCreate(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/admin/members", jsonBody(body))

/** Body: { passphrase } */
suspend fun SentinelApi.adminMemberPassphrase(id: Int, passphrase: String): JsonObject =
    callJson("POST", "/api/app/admin/members/$id/passphrase",
        jsonBody(buildJsonObject { put("passphrase", passphrase) }))

/**
 * Settings and security are saved as whole objects. jsonBody sends the caller's JsonObject as-is,
 * with no merging against current values here.
 */
suspend fun SentinelApi.adminSettingsSave(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/admin/settings", jsonBody(body))

suspend fun SentinelApi.adminSecuritySave(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/admin/security", jsonBody(body))

/** Body: { currentPassphrase } */
suspend fun SentinelApi.adminRecoveryCodes(currentPassphrase: String): JsonObject =
    callJson("POST", "/api/app/admin/recovery-codes",
        jsonBody(buildJsonObject { put("currentPassphrase", currentPassphrase) }))

/**
 * Sends the literal "{}" rather than an empty body. Every payload-free POST in this file follows
 * the same convention.
 */
suspend fun SentinelApi.adminRevokeAllSessions(): JsonObject =
    callJson("POST", "/api/app/admin/sessions/revoke-all", "{}")

suspend fun SentinelApi.adminRetention(): JsonObject =
    callJson("GET", "/api/app/admin/oversight/retention")

/** Body: { entity, retentionDays | null } */
suspend fun SentinelApi.adminRetentionSet(entity: String, days: Int?): JsonObject =
    callJson("POST", "/api/app/admin/oversight/retention",
        jsonBody(buildJsonObject {
            put("entity", entity)
            // Both branches write retentionDays, so the key is always present. For example, days =
            // 90 sends {"entity":…,"retentionDays":90}, while null sends "retentionDays":null
            // instead of leaving the key out.
            if (days != null) put("retentionDays", days) else put("retentionDays", JsonNull)
        }))

/**
 * Retention uses three calls: a GET reads it, a POST with entity and days sets one entry, and this
 * POST to the report sub-path carries only "{}".
 */
suspend fun SentinelApi.adminRetentionReport(): JsonObject =
    callJson("POST", "/api/app/admin/oversight/retention/report", "{}")

suspend fun SentinelApi.adminAuditLog(): JsonObject =
    callJson("GET", "/api/app/admin/oversight/audit-log")

/**
 * The export is requested with GET and returned as a JsonObject like every other call here. No
 * file or stream handling happens in this function.
 */
suspend fun SentinelApi.adminAuditExport(): JsonObject =
    callJson("GET", "/api/app/admin/oversight/audit-export")

suspend fun SentinelApi.adminLoginSecurity(): JsonObject =
    callJson("GET", "/api/app/admin/oversight/login-security")

suspend fun SentinelApi.adminLawAi(): JsonObject =
    callJson("GET", "/api/app/admin/law-ai")

/**
 * Reads and saves of this configuration share one path and differ only by GET versus POST. The key
 * has its own status route and its own one-field install body.
 */
suspend fun SentinelApi.adminLawAiSave(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/admin/law-ai", jsonBody(body))

suspend fun SentinelApi.adminLawAiKeyStatus(): JsonObject =
    callJson("GET", "/api/app/admin/law-ai/key-status")

/** Body: { key } */
suspend fun SentinelApi.adminLawAiKeyInstall(key: String): JsonObject =
    callJson("POST", "/api/app/admin/law-ai/key",
        jsonBody(buildJsonObject { put("key", key) }))

/**
 * The test call posts "{}", so nothing from the caller shapes it.
 */
suspend fun SentinelApi.adminLawAiTest(): JsonObject =
    callJson("POST", "/api/app/admin/law-ai/test", "{}")

suspend fun SentinelApi.adminBackupStatus(): JsonObject =
    callJson("GET", "/api/app/admin/backups/status")

/** Body: { confirm } */
suspend fun SentinelApi.adminBackupRequest(confirmText: String): JsonObject =
    callJson("POST", "/api/app/admin/backups/request",
        jsonBody(buildJsonObject { put("confirm", confirmText) }))

/**
 * Requesting a backup carries the caller's confirmation text under "confirm", whereas discarding
 * one posts only "{}".
 */
suspend fun SentinelApi.adminBackupDiscard(): JsonObject =
    callJson("POST", "/api/app/admin/backups/discard", "{}")

/**
 * days defaults to 30, and an Int's text is never blank, so queryOf always keeps it. The path
 * therefore always ends in "?days=N", for example "?days=30".
 */
suspend fun SentinelApi.adminDmarc(days: Int = 30): JsonObject =
    callJson("GET", "/api/app/admin/dmarc" + queryOf(mapOf("days" to days.toString())))

// ── Operations Views ──────────────────────────────────────────────

suspend fun SentinelApi.opsRiskHeatmap(): JsonObject =
    callJson("GET", "/api/app/ops-views/risk-heatmap")

suspend fun SentinelApi.opsTimeline(): JsonObject =
    callJson("GET", "/api/app/ops-views/timeline")

suspend fun SentinelApi.opsContractRadar(): JsonObject =
    callJson("GET", "/api/app/ops-views/contract-radar")

suspend fun SentinelApi.opsCapacity(): JsonObject =
    callJson("GET", "/api/app/ops-views/capacity")

/**
 * hours is written as a JSON number, so 7.5 sends {"thresholdHours":7.5}. A whole value such as
 * 8.0 keeps its Double form, "8.0", in the output.
 */
suspend fun SentinelApi.opsCapacityThreshold(hours: Double): JsonObject =
    callJson("POST", "/api/app/ops-views/capacity-threshold",
        jsonBody(buildJsonObject { put("thresholdHours", hours) }))

// ── Field & Asset Pipeline ────────────────────────────────────────

suspend fun SentinelApi.fieldJobMode(): JsonObject =
    callJson("GET", "/api/app/pipeline-field/job-mode")

suspend fun SentinelApi.fieldLeadScores(): JsonObject =
    callJson("GET", "/api/app/pipeline-field/lead-scores")

suspend fun SentinelApi.fieldLeadRoi(): JsonObject =
    callJson("GET", "/api/app/pipeline-field/lead-roi")

/**
 * Preview and confirm post separate caller-built bodies to sibling asset-import paths. Nothing
 * here carries data from the preview result into the confirm body.
 */
suspend fun SentinelApi.fieldImportPreview(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/pipeline-field/asset-import/preview", jsonBody(body))

suspend fun SentinelApi.fieldImportConfirm(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/pipeline-field/asset-import/confirm", jsonBody(body))

/**
 * The push payload is forwarded untouched.
 */
suspend fun SentinelApi.fieldSyncPush(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/pipeline-field/sync-push", jsonBody(body))

// ── Inventory Scanner ─────────────────────────────────────────────

suspend fun SentinelApi.fieldScan(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/pipeline-field/scan", jsonBody(body))

/**
 * The list read and fieldCountStart share one path and differ only by GET versus POST.
 */
suspend fun SentinelApi.fieldCounts(): JsonObject =
    callJson("GET", "/api/app/pipeline-field/counts")

suspend fun SentinelApi.fieldCountStart(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/pipeline-field/counts", jsonBody(body))

/**
 * Scan, close and apply all address one count by its Int id, and only scan carries a body.
 */
suspend fun SentinelApi.fieldCountScan(id: Int, body: JsonObject): JsonObject =
    callJson("POST", "/api/app/pipeline-field/counts/$id/scan", jsonBody(body))

suspend fun SentinelApi.fieldCountClose(id: Int): JsonObject =
    callJson("POST", "/api/app/pipeline-field/counts/$id/close", "{}")

/**
 * Close and apply both post "{}". Any required order between them is not enforced on this side.
 */
suspend fun SentinelApi.fieldCountApply(id: Int): JsonObject =
    callJson("POST", "/api/app/pipeline-field/counts/$id/apply", "{}")

/**
 * A photo's overlay is read, saved and deleted at one path, chosen by GET, POST and deleteJson
 * respectively.
 */
suspend fun SentinelApi.fieldPhotoOverlay(photoId: Int): JsonObject =
    callJson("GET", "/api/app/pipeline-field/photos/$photoId/overlay")

suspend fun SentinelApi.fieldPhotoOverlaySave(photoId: Int, body: JsonObject): JsonObject =
    callJson("POST", "/api/app/pipeline-field/photos/$photoId/overlay", jsonBody(body))

suspend fun SentinelApi.fieldPhotoOverlayDelete(photoId: Int): JsonObject =
    deleteJson("/api/app/pipeline-field/photos/$photoId/overlay")

// ── Unified Reports ───────────────────────────────────────────────

suspend fun SentinelApi.reportsList(clientId: Int? = null): JsonObject =
    callJson("GET", "/api/app/reports" + queryOf(mapOf("clientId" to clientId?.toString())))

/**
 * Posts to the same "/api/app/reports" path that reportsList reads when its clientId is null.
 */
suspend fun SentinelApi.reportsGenerate(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/reports", jsonBody(body))

/**
 * The document comes back as a JsonObject, with no parsing of its contents here.
 */
suspend fun SentinelApi.reportDocument(id: Int): JsonObject =
    callJson("GET", "/api/app/reports/$id/document")

// ── Surveys & Referrals ───────────────────────────────────────────

suspend fun SentinelApi.reportSurveys(): JsonObject =
    callJson("GET", "/api/app/reports/surveys")

/**
 * Surveys and referrals each pair a GET list with a POST save of a caller-built body at the same
 * path.
 */
suspend fun SentinelApi.reportSurveyCreate(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/reports/surveys", jsonBody(body))

suspend fun SentinelApi.reportReferrals(): JsonObject =
    callJson("GET", "/api/app/reports/referrals")

suspend fun SentinelApi.reportReferralSave(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/reports/referrals", jsonBody(body))

// ── Threat Briefs ─────────────────────────────────────────────────

suspend fun SentinelApi.reportBriefs(): JsonObject =
    callJson("GET", "/api/app/reports/threat-briefs")

suspend fun SentinelApi.reportBriefGenerate(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/reports/threat-briefs", jsonBody(body))

/**
 * Marking a brief as sent needs only its id, while deleting it goes through deleteJson at the
 * brief's own path.
 */
suspend fun SentinelApi.reportBriefMarkSent(id: Int): JsonObject =
    callJson("POST", "/api/app/reports/threat-briefs/$id/mark-sent", "{}")

suspend fun SentinelApi.reportBriefDelete(id: Int): JsonObject =
    deleteJson("/api/app/reports/threat-briefs/$id")

// ── Report Scheduler ──────────────────────────────────────────────

suspend fun SentinelApi.reportSchedules(): JsonObject =
    callJson("GET", "/api/app/reports/schedules")

suspend fun SentinelApi.reportScheduleSave(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/reports/schedules", jsonBody(body))

/**
 * A single schedule is run by id. run-due also posts "{}" but passes no id, so this side sends no
 * selection of which schedules are due.
 */
suspend fun SentinelApi.reportScheduleRun(id: Int): JsonObject =
    callJson("POST", "/api/app/reports/schedules/$id/run", "{}")

suspend fun SentinelApi.reportSchedulesRunDue(): JsonObject =
    callJson("POST", "/api/app/reports/schedules/run-due", "{}")

/**
 * Snapshots are only read through this file.
 */
suspend fun SentinelApi.reportSnapshots(): JsonObject =
    callJson("GET", "/api/app/reports/snapshots")

// ── App Integrations (devices, API keys, webhooks) ────────────────

suspend fun SentinelApi.appIntegrations(): JsonObject =
    callJson("GET", "/api/app/app-integrations")

/**
 * The new name travels as "deviceName" in a one-field body. It is escaped by the JSON encoder, not
 * by encodeQuery, because it is not part of the path.
 */
suspend fun SentinelApi.appDeviceRename(id: Int, name: String): JsonObject =
    callJson("POST", "/api/app/app-integrations/devices/$id/rename",
        jsonBody(buildJsonObject { put("deviceName", name) }))

/**
 * Devices and API keys are revoked by id with an empty "{}" body. Creation of keys and webhooks
 * takes caller-built bodies.
 */
suspend fun SentinelApi.appDeviceRevoke(id: Int): JsonObject =
    callJson("POST", "/api/app/app-integrations/devices/$id/revoke", "{}")

suspend fun SentinelApi.appApiKeyCreate(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/app-integrations/api-keys", jsonBody(body))

suspend fun SentinelApi.appApiKeyRevoke(id: Int): JsonObject =
    callJson("POST", "/api/app/app-integrations/api-keys/$id/revoke", "{}")

suspend fun SentinelApi.appWebhookCreate(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/app-integrations/webhooks", jsonBody(body))

/**
 * active becomes a JSON boolean literal, so false sends {"active":false}. The same route serves
 * both enabling and disabling a webhook.
 */
suspend fun SentinelApi.appWebhookActive(id: Int, active: Boolean): JsonObject =
    callJson("POST", "/api/app/app-integrations/webhooks/$id/active",
        jsonBody(buildJsonObject { put("active", active) }))

/**
 * The delivery run carries no filter, only "{}".
 */
suspend fun SentinelApi.appDeliveriesRun(): JsonObject =
    callJson("POST", "/api/app/app-integrations/deliveries/run", "{}")

// ── Client Import Wizard ──────────────────────────────────────────

suspend fun SentinelApi.clientImports(): JsonObject =
    callJson("GET", "/api/app/client-import")

/**
 * Reading one import and confirming it both address it by id, while the preview posts a body with
 * no id in its path.
 */
suspend fun SentinelApi.clientImport(id: Int): JsonObject =
    callJson("GET", "/api/app/client-import/$id")

suspend fun SentinelApi.clientImportPreview(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/client-import/preview", jsonBody(body))

suspend fun SentinelApi.clientImportConfirm(id: Int): JsonObject =
    callJson("POST", "/api/app/client-import/$id/confirm", "{}")

// ── Packets & Routes ──────────────────────────────────────────────

suspend fun SentinelApi.packetsOps(): JsonObject =
    callJson("GET", "/api/app/packets-routes/ops")

suspend fun SentinelApi.packetsList(): JsonObject =
    callJson("GET", "/api/app/packets-routes/packets")

suspend fun SentinelApi.packetBuild(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/packets-routes/packets", jsonBody(body))

suspend fun SentinelApi.packetMarkMailed(id: Int): JsonObject =
    callJson("POST", "/api/app/packets-routes/packets/$id/mark-mailed", "{}")

/**
 * date is optional in the same way as month in adminOpsReport: null or blank gives the bare route
 * path, and otherwise "?date=" plus its encoded value is appended.
 */
suspend fun SentinelApi.packetsRoute(date: String? = null): JsonObject =
    callJson("GET", "/api/app/packets-routes/route" + queryOf(mapOf("date" to date)))

/**
 * The route order and packet config are sent as caller-built objects with no reshaping here.
 */
suspend fun SentinelApi.packetsRouteOrder(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/packets-routes/route/order", jsonBody(body))

suspend fun SentinelApi.packetsConfig(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/packets-routes/config", jsonBody(body))

/**
 * Acknowledging an urgent item needs only its id and an empty "{}" body.
 */
suspend fun SentinelApi.packetsUrgentAck(id: Int): JsonObject =
    callJson("POST", "/api/app/packets-routes/urgent/$id/ack", "{}")

// ── Claims & Statement Packs ──────────────────────────────────────

suspend fun SentinelApi.packetsClaims(): JsonObject =
    callJson("GET", "/api/app/packets-routes/claims")

suspend fun SentinelApi.packetsClaimFile(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/packets-routes/claims", jsonBody(body))

/**
 * Transition and attach each post a body for one claim, while reopen needs only the id.
 */
suspend fun SentinelApi.packetsClaimTransition(id: Int, body: JsonObject): JsonObject =
    callJson("POST", "/api/app/packets-routes/claims/$id/transition", jsonBody(body))

suspend fun SentinelApi.packetsClaimAttach(id: Int, body: JsonObject): JsonObject =
    callJson("POST", "/api/app/packets-routes/claims/$id/attach", jsonBody(body))

suspend fun SentinelApi.packetsClaimReopen(id: Int): JsonObject =
    callJson("POST", "/api/app/packets-routes/claims/$id/reopen", "{}")

/**
 * Pack generation sits under a statements sub-path but shares this file's packets-routes prefix.
 */
suspend fun SentinelApi.packetsGeneratePack(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/packets-routes/statements/generate-pack", jsonBody(body))

// ── Collections ───────────────────────────────────────────────────

suspend fun SentinelApi.collectionsBoard(): JsonObject =
    callJson("GET", "/api/app/collections")

/**
 * The workflow step is keyed by invoice id, and its action is carried entirely in the caller's
 * body.
 */
suspend fun SentinelApi.collectionsWorkflow(invoiceId: Int, body: JsonObject): JsonObject =
    callJson("POST", "/api/app/collections/invoices/$invoiceId/workflow", jsonBody(body))

// ── Staff Directory, Training & Gear ──────────────────────────────

suspend fun SentinelApi.staffGearDirectory(): JsonObject =
    callJson("GET", "/api/app/staff-gear/directory")

suspend fun SentinelApi.staffGearTraining(): JsonObject =
    callJson("GET", "/api/app/staff-gear/training")

suspend fun SentinelApi.staffGearEquipment(): JsonObject =
    callJson("GET", "/api/app/staff-gear/equipment")

/**
 * A cert is saved by POST with a body and removed by deleteJson at its id.
 */
suspend fun SentinelApi.staffGearCertSave(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/staff-gear/certs", jsonBody(body))

suspend fun SentinelApi.staffGearCertDelete(id: Int): JsonObject =
    deleteJson("/api/app/staff-gear/certs/$id")

suspend fun SentinelApi.staffGearTrainingSave(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/staff-gear/training", jsonBody(body))

/**
 * Completing training takes both the record's id and a body, unlike the equipment return, which
 * posts "{}".
 */
suspend fun SentinelApi.staffGearTrainingComplete(id: Int, body: JsonObject): JsonObject =
    callJson("POST", "/api/app/staff-gear/training/$id/complete", jsonBody(body))

suspend fun SentinelApi.staffGearEquipmentSave(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/staff-gear/equipment", jsonBody(body))

suspend fun SentinelApi.staffGearEquipmentReturn(id: Int): JsonObject =
    callJson("POST", "/api/app/staff-gear/equipment/$id/return", "{}")

/**
 * Linking mileage to equipment sends a body, while unlinking sends only "{}" for the same id.
 */
suspend fun SentinelApi.staffGearEquipmentLinkMileage(id: Int, body: JsonObject): JsonObject =
    callJson("POST", "/api/app/staff-gear/equipment/$id/link-mileage", jsonBody(body))

suspend fun SentinelApi.staffGearEquipmentUnlinkMileage(id: Int): JsonObject =
    callJson("POST", "/api/app/staff-gear/equipment/$id/unlink-mileage", "{}")

// ── Automation Rules & Escalations ────────────────────────────────

suspend fun SentinelApi.automationRules(): JsonObject =
    callJson("GET", "/api/app/automation/assign-rules")

suspend fun SentinelApi.automationRuleSave(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/automation/assign-rules", jsonBody(body))

suspend fun SentinelApi.automationRuleDelete(id: Int): JsonObject =
    deleteJson("/api/app/automation/assign-rules/$id")

/**
 * Applying the rules posts "{}", so no rule selection is passed from here.
 */
suspend fun SentinelApi.automationRulesApply(): JsonObject =
    callJson("POST", "/api/app/automation/assign-rules/apply", "{}")

suspend fun SentinelApi.automationEscalationConfig(): JsonObject =
    callJson("GET", "/api/app/automation/escalation-config")

suspend fun SentinelApi.automationEscalationConfigSave(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/automation/escalation-config", jsonBody(body))

suspend fun SentinelApi.automationEscalations(): JsonObject =
    callJson("GET", "/api/app/automation/escalations")

/**
 * Each scan route here (escalations, quote follow-ups, contract reminders) is a POST of "{}"
 * beside a matching GET list.
 */
suspend fun SentinelApi.automationEscalationScan(): JsonObject =
    callJson("POST", "/api/app/automation/escalations/scan", "{}")

suspend fun SentinelApi.automationQuoteFollowups(): JsonObject =
    callJson("GET", "/api/app/automation/quote-followups")

suspend fun SentinelApi.automationQuoteFollowupScan(): JsonObject =
    callJson("POST", "/api/app/automation/quote-followups/scan", "{}")

suspend fun SentinelApi.automationContractReminders(): JsonObject =
    callJson("GET", "/api/app/automation/contract-reminders")

suspend fun SentinelApi.automationContractReminderScan(): JsonObject =
    callJson("POST", "/api/app/automation/contract-reminders/scan", "{}")

/**
 * The contract term is set through a caller-built body, with no id in the path.
 */
suspend fun SentinelApi.automationContractTerm(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/automation/contract-term", jsonBody(body))

// ── Maintenance Windows, Retainers & Emergency Contacts ───────────

suspend fun SentinelApi.clientOpsWindows(clientId: Int): JsonObject =
    callJson("GET", "/api/app/client-ops/maintenance-windows" +
        queryOf(mapOf("clientId" to clientId.toString())))

suspend fun SentinelApi.clientOpsWindowSave(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/client-ops/maintenance-windows", jsonBody(body))

suspend fun SentinelApi.clientOpsWindowDelete(id: Int): JsonObject =
    deleteJson("/api/app/client-ops/maintenance-windows/$id")

/**
 * clientId is a non-null Int in these reads, so, unlike reportsList, "?clientId=N" is always
 * appended. The same holds for the maintenance-window and emergency-contact reads.
 */
suspend fun SentinelApi.clientOpsRetainers(clientId: Int): JsonObject =
    callJson("GET", "/api/app/client-ops/retainers" +
        queryOf(mapOf("clientId" to clientId.toString())))

suspend fun SentinelApi.clientOpsRetainerSave(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/client-ops/retainers", jsonBody(body))

/**
 * Entries and draws both target one retainer by id and differ only in sub-path and the caller's
 * body.
 */
suspend fun SentinelApi.clientOpsRetainerEntry(id: Int, body: JsonObject): JsonObject =
    callJson("POST", "/api/app/client-ops/retainers/$id/entries", jsonBody(body))

suspend fun SentinelApi.clientOpsRetainerDraw(id: Int, body: JsonObject): JsonObject =
    callJson("POST", "/api/app/client-ops/retainers/$id/draw", jsonBody(body))

suspend fun SentinelApi.clientOpsEmergency(clientId: Int): JsonObject =
    callJson("GET", "/api/app/client-ops/emergency-contacts" +
        queryOf(mapOf("clientId" to clientId.toString())))

suspend fun SentinelApi.clientOpsEmergencySave(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/client-ops/emergency-contacts", jsonBody(body))

suspend fun SentinelApi.clientOpsEmergencyDelete(id: Int): JsonObject =
    deleteJson("/api/app/client-ops/emergency-contacts/$id")

/**
 * Reordering posts a caller-built body. No ordering is computed or checked on this side.
 */
suspend fun SentinelApi.clientOpsEmergencyReorder(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/client-ops/emergency-contacts/reorder", jsonBody(body))

// ── Pipeline Packets (leads, proposals, change requests) ──────────

suspend fun SentinelApi.pipelineLeads(): JsonObject =
    callJson("GET", "/api/app/pipeline-packets/leads")

suspend fun SentinelApi.pipelineLeadSave(body: JsonObject): JsonObject =
    callJson("POST", "/api/app/pipeline-packets/leads", jsonBody(body))

/**
 * A lead's state change carries a body, while conversion needs only the lead id and "{}".
 */
suspend fun SentinelApi.pipelineLeadState(id: Int, body: JsonObject): JsonObject =
    callJson("POST", "/api/app/pipeline-packets/leads/$id/state", jsonBody(body))

suspend fun SentinelApi.pipelineLeadConvert(id: Int): JsonObject =
    callJson("POST", "/api/app/pipeline-packets/leads/$id/convert", "{}")

suspend fun SentinelApi.pipelineProposals(): JsonObject =
    callJson("GET", "/api/app/pipeline-packets/proposals")

suspend fun SentinelApi.pipelineProposalDocument(id: Int): JsonObject =
    callJson("GET", "/api/app/pipeline-packets/proposals/$id/document")

/**
 * A proposal's document is read by GET and its status is changed by POST, both at paths keyed by
 * the same id.
 */
suspend fun SentinelApi.pipelineProposalStatus(id: Int, body: JsonObject): JsonObject =
    callJson("POST", "/api/app/pipeline-packets/proposals/$id/status", jsonBody(body))

suspend fun SentinelApi.pipelineChangeRequests(): JsonObject =
    callJson("GET", "/api/app/pipeline-packets/change-requests")

suspend fun SentinelApi.pipelineChangeStatus(id: Int, body: JsonObject): JsonObject =
    callJson("POST", "/api/app/pipeline-packets/change-requests/$id/status", jsonBody(body))

/**
 * Change requests have separate status and verify routes, and each takes an id plus a caller-built
 * body.
 */
suspend fun SentinelApi.pipelineChangeVerify(id: Int, body: JsonObject): JsonObject =
    callJson("POST", "/api/app/pipeline-packets/change-requests/$id/verify", jsonBody(body))
