package net.alvorix.app.ui

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import net.alvorix.app.data.api.ApiException
import net.alvorix.app.ui.Phase3Logic.arr
import net.alvorix.app.ui.Phase3Logic.arrRaw
import net.alvorix.app.ui.Phase3Logic.bool
import net.alvorix.app.ui.Phase3Logic.int
import net.alvorix.app.ui.Phase3Logic.long
import net.alvorix.app.ui.Phase3Logic.obj
import net.alvorix.app.ui.Phase3Logic.str

/**
 * Parsing, status mapping and payload building for the CToS workspace:
 * free functions of (JSON, small inputs) → view model. The [Phase3Logic]
 * readers do the extraction; this object owns only the shapes and
 * vocabulary.
 */
object CtosLogic {

    // ── CToS result vocabulary ─────────────────────────────────────────

    /** CToS result statuses with their display labels. */
    enum class Status(val label: String) {
        FOUND("Found"),
        NOT_FOUND("Not found"),
        UNKNOWN("Unknown"),
        UNAVAILABLE("Unavailable"),
        MANUAL("Manual step"),
        NOT_CONFIGURED("Not configured");
    }

    /**
     * Parse a CToS result status, tolerating case/whitespace. Anything
     * unrecognised is [Status.UNAVAILABLE].
     */
    fun statusFor(raw: String?): Status = when (raw?.trim()?.lowercase()) {
        "found" -> Status.FOUND
        "not_found" -> Status.NOT_FOUND
        "unknown" -> Status.UNKNOWN
        "not_configured" -> Status.NOT_CONFIGURED
        "manual" -> Status.MANUAL
        else -> Status.UNAVAILABLE
    }

    // ── Phase profile (OPSEC) ──────────────────────────────────────────

    /** Parses the `profileOptions` panel; blank provider names are dropped. */
    fun parseProfileOptions(workspace: JsonObject?): ProfileOptions? {
        // A missing panel returns null, which is distinct from a panel whose lists are empty.
        val o = workspace.obj("profileOptions") ?: return null
        val wired = o.arr("wired").map {
            ProfileOptionRow(it.str("key"), it.str("label"), it.str("detail"))
        }
        val unavailable = o.arr("unavailable").map {
            UnavailableRow(it.str("label"), it.str("reason"))
        }
        // Non-primitive entries are skipped before the blank filter.
        val providers = o.arrRaw("providers").mapNotNull { (it as? JsonPrimitive)?.content }.filter { it.isNotBlank() }
        return ProfileOptions(wired, unavailable, providers)
    }

    /**
     * The profile save body, change-only: every key present is a changed
     * OPSEC control. `jitterMs` is clamped to 0..2000 first, and only sent
     * when the clamped value differs.
     */
    fun profileSavePayload(
        current: OpsecProfile,
        doh: String,
        dohCustom: String,
        uaRotate: Boolean,
        jitterMs: Int,
    ): JsonObject = buildJsonObject {
        // When no control changed, the body is an empty object.
        if (doh != current.doh) put("doh", doh)
        val customTrim = dohCustom.trim()
        // The trimmed text is both compared and sent, so adding only surrounding spaces is not a
        // change. " x " against a current "x" sends nothing.
        if (customTrim != current.dohCustom) put("dohCustom", customTrim)
        if (uaRotate != current.uaRotate) put("uaRotate", uaRotate)
        // Clamping happens before the comparison, so an out-of-range value that clamps to the
        // current one is not sent. With current 2000 and input 5000, no `jitterMs` key appears.
        val jitter = jitterMs.coerceIn(0, 2000)
        if (jitter != current.jitterMs) put("jitterMs", jitter)
    }

    /** Human line for a profile control's current value. */
    fun profileValueLine(profile: OpsecProfile, key: String): String = when (key) {
        "doh" -> when (profile.doh) {
            "custom" -> {
                // A blank custom endpoint shows only "Custom endpoint", with no dash.
                val endpoint = profile.dohCustom.takeIf { it.isNotBlank() }
                "Custom endpoint" + (endpoint?.let { " — $it" } ?: "")
            }
            else -> profile.doh.replaceFirstChar { ch -> ch.uppercase() }
        }
        "uaRotate" -> if (profile.uaRotate) "On — rotates per run" else "Off"
        "jitterMs" -> if (profile.jitterMs > 0) "Up to ${profile.jitterMs} ms" else "Off"
        else -> ""
    }

    // ── Gate / catalog panels ──────────────────────────────────────────

    /** Parses the `gate` panel; the audit and pool lists are reduced to their sizes. */
    fun parseGate(workspace: JsonObject?): GatePanel? {
        val g = workspace.obj("gate") ?: return null
        val rule = g.str("rule")
        // A missing or null `canManage` means false.
        val canManage = g.bool("canManage") == true
        // A missing id becomes 0.
        val entries = g.arr("entries").map {
            GateEntry(
                it.int("id") ?: 0,
                it.str("target"), it.str("targetKind"), it.str("basisKind"),
                it.str("clientLabel"), it.str("status"),
            )
        }
        // Only the sizes are kept; the list contents are discarded here.
        val auditSize = g.arr("audit").size
        val poolSize = g.arr("pool").size
        return GatePanel(rule, canManage, entries, auditSize, poolSize)
    }

    /**
     * Username catalog line (count only). The quick-depth count is shown
     * only when it differs from the full platform count.
     */
    fun catalogLine(workspace: JsonObject?): String? {
        val cat = workspace.obj("catalog") ?: return null
        // Without a platform count there is no line at all.
        val platforms = cat.int("platforms") ?: return null
        val quick = cat.int("quick")
        // A missing quick count, or one equal to platforms, drops the parenthetical. With
        // platforms 300 and quick 300, the line is "Username catalog: 300 platforms".
        return if (quick != null && quick != platforms) {
            "Username catalog: $platforms platforms ($quick at quick depth)"
        } else {
            "Username catalog: $platforms platforms"
        }
    }

    // ── Tool runs ──────────────────────────────────────────────────────

    /** Parses a tool response; findings without their own tool take the response's tool. */
    fun parseToolResult(payload: JsonObject?): ToolResult {
        val result = payload.obj("result")
        // Entries that are not objects are dropped, and a missing `result` gives an empty list.
        val sources = (result?.get("sources") as? JsonArray)
            ?.mapNotNull { (it as? JsonObject) }
            ?.map { OsintLogic.parseSourceEntry(it) }
            ?: emptyList()
        val toolName = payload.str("tool")
        val data = result?.get("data") as? JsonObject
        val recorded = payload.int("recorded")
        // A missing `result` gives empty findings. A missing id becomes 0, and a missing createdAt
        // becomes 0L.
        val findings = result.arr("findings").map {
            FindingRow(
                it.int("id") ?: 0,
                it.str("tool").ifBlank { toolName },
                it.str("type"), it.str("value"), it.str("detail"), it.str("url"),
                it.long("createdAt") ?: 0L,
            )
        }
        return ToolResult(sources, data, recorded, findings)
    }

    /**
     * True when the server refused a run poll because the run itself no
     * longer exists. [isRunGone] is the thrown-error form.
     */
    fun isRunGoneRefusal(status: Int, message: String?): Boolean =
        status == 403 && message == "That CToS tool run does not exist."

    /**
     * Only an [ApiException] can match. Any other throwable, or null, returns false.
     */
    fun isRunGone(error: Throwable?): Boolean =
        error is ApiException && isRunGoneRefusal(error.status, error.message)

    enum class RunPhase { STARTING, RUNNING, DONE, FAILED }

    /** Unrecognised or missing statuses count as still running. */
    fun runPhaseFor(status: String?): RunPhase = when (status?.trim()?.lowercase()) {
        "done" -> RunPhase.DONE
        "failed", "error" -> RunPhase.FAILED
        else -> RunPhase.RUNNING
    }

    /** Returns null when the response carries no run id. */
    fun parseRunStart(payload: JsonObject?): ToolRunStart? {
        val runId = payload.str("runId")
        // A blank or missing run id returns null instead of a start with no id.
        if (runId.isBlank()) return null
        return ToolRunStart(
            runId = runId,
            tool = payload.str("tool"),
            phase = runPhaseFor(payload.str("status")),
        )
    }

    /** A poll snapshot of a running tool; the error text is kept only for failed runs. */
    fun parseRunPoll(payload: JsonObject?): ToolRunPoll {
        // "failed" and "error" both map to FAILED. Any other status, including a missing one, maps
        // to RUNNING.
        val phase = runPhaseFor(payload.str("status"))
        // The error text is empty unless the phase is FAILED. The full payload is kept alongside
        // the parsed fields.
        return ToolRunPoll(
            runId = payload.str("runId"),
            tool = payload.str("tool"),
            phase = phase,
            recorded = payload.int("recorded"),
            error = if (phase == RunPhase.FAILED) payload.str("error") else "",
            payload = payload,
        )
    }
}
