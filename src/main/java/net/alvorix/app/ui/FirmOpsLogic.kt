package net.alvorix.app.ui

import java.util.Base64
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Display + filter helpers for the activity export, onboarding checklist,
 *  availability, bench costing, the framework layer (controls / assessments) and the
 *  secret-share rail. */
object FirmOpsLogic {

  /** Activity-export class filters as (key, label) pairs. */
  val CLASS_FILTERS: List<Pair<String, String>> = listOf(
    "all" to "All",
    "auth" to "Sign-ins & auth",
    "changes" to "Changes",
    "files" to "Files",
    "views" to "Views",
    "admin" to "Admin",
  )

  /** Empty = default window; otherwise a day count like "30". */
  val DAYS_FILTERS: List<Pair<String, String>> = listOf(
    "" to "Default window",
    "1" to "Last 24 hours",
    "7" to "Last 7 days",
    "30" to "Last 30 days",
    "90" to "Last 90 days",
  )

  val TASK_STATES: List<String> = listOf("open", "done", "dropped")
  val AVAIL_STATUSES: List<String> = listOf("available", "unavailable", "tentative")
  val CONTROL_STATUSES: List<Pair<String, String>> = listOf(
    "pass" to "Pass",
    "partial" to "Partial",
    "fail" to "Fail",
    "na" to "N/A",
  )

  /** Activity-export class filter → stock label. Unknown keys render as-is. */
  fun classLabel(key: String): String = CLASS_FILTERS.firstOrNull { it.first == key }?.second ?: key

  /**
   * Any value not in DAYS_FILTERS, such as "14", is shown as "Default window" rather than as
   * itself.
   */
  fun daysLabel(value: String): String =
    DAYS_FILTERS.firstOrNull { it.first == value }?.second ?: DAYS_FILTERS[0].second

  /**
   * Unknown labels map to "", the default window, which keeps daysLabel and daysValue consistent
   * for every listed pair.
   */
  fun daysValue(label: String): String =
    DAYS_FILTERS.firstOrNull { it.second == label }?.first ?: ""

  /** Activity row headline + meta. Pure. */
  fun activityHeadline(row: JsonObject): String {
    val label = PayloadLogic.str(row, "label")
    return label.ifBlank { PayloadLogic.str(row, "action") }
  }

  fun activityMeta(row: JsonObject): String {
    val parts = mutableListOf<String>()
    PayloadLogic.str(row, "actorName").takeIf { it.isNotBlank() }?.let { parts.add(it) }
    PayloadLogic.str(row, "ip").takeIf { it.isNotBlank() }?.let { parts.add(it) }
    // A timestamp of zero or below is treated as unset and left out of the meta line.
    PayloadLogic.long(row, "createdAt")?.takeIf { it > 0 }?.let { parts.add(formatEpochMs(it)) }
    return parts.joinToString(" · ")
  }

  /** Onboarding-task states from the payload, falling back to the stock trio when
   *  `states` is missing or empty. */
  fun taskStates(payload: JsonObject?): List<String> {
    val shipped = (payload?.get("states") as? JsonArray)
      ?.mapNotNull { (it as? JsonPrimitive)?.content }
      ?.filter { it.isNotBlank() }
    // If the payload lists only blanks or non-primitive entries, the list ends up empty and the
    // stock states are used instead.
    return shipped?.takeIf { it.isNotEmpty() } ?: TASK_STATES
  }

  /** State chip display name: the first letter upper-cased. */
  fun stateLabel(state: String): String =
    state.replaceFirstChar { it.uppercase() }

  fun availStatuses(payload: JsonObject?): List<String> {
    val shipped = (payload?.get("statuses") as? JsonArray)
      ?.mapNotNull { (it as? JsonPrimitive)?.content }
      ?.filter { it.isNotBlank() }
    return shipped?.takeIf { it.isNotEmpty() } ?: AVAIL_STATUSES
  }

  /** "Margin $X (Y%)"; the percentage is left out when missing, and the label is
   *  empty when there is no margin. Pure. */
  fun marginLabel(costing: JsonObject): String {
    // Without `marginCents` the label stays empty even when `marginPercent` is present.
    val margin = PayloadLogic.long(costing, "marginCents") ?: return ""
    val pct = PayloadLogic.dbl(costing, "marginPercent")
    return if (pct != null) {
      "Margin ${MirrorVocab.formatCents(margin)} (${pct}%)"
    } else {
      "Margin ${MirrorVocab.formatCents(margin)}"
    }
  }

  /** Costing row meta line. */
  fun costingMeta(costing: JsonObject): String {
    val parts = mutableListOf<String>()
    PayloadLogic.str(costing, "clientName").takeIf { it.isNotBlank() }?.let { parts.add(it) }
    PayloadLogic.str(costing, "status").takeIf { it.isNotBlank() }?.let { parts.add(it) }
    PayloadLogic.dbl(costing, "timeHours")?.let { parts.add("${it}h tracked") }
    PayloadLogic.long(costing, "totalCostCents")?.let {
      parts.add("Cost ${MirrorVocab.formatCents(it)}")
    }
    PayloadLogic.long(costing, "invoicedCents")?.let {
      parts.add("Invoiced ${MirrorVocab.formatCents(it)}")
    }
    return parts.joinToString(" · ")
  }

  fun controlStatusLabel(value: String): String =
    CONTROL_STATUSES.firstOrNull { it.first == value }?.second ?: value

  /**
   * Unknown labels map to "na", while controlStatusLabel shows unknown values as they are, so such
   * a value does not round-trip.
   */
  fun controlStatusValue(label: String): String =
    CONTROL_STATUSES.firstOrNull { it.second == label }?.first ?: "na"

  /** Assessment state chips. Vocabulary stays stock ("In review", "Completed"). */
  fun assessmentStateLabel(state: String): String = when (state) {
    "in_review" -> "In review"
    else -> state.replaceFirstChar { it.uppercase() }
  }

  /** The state-machine moves the UI may issue (draft→in_review→completed). */
  fun nextStates(state: String): List<String> = when (state) {
    "draft" -> listOf("in_review")
    "in_review" -> listOf("completed")
    else -> emptyList()
  }

  /** The `pack` action payload carries a base64 PDF; decode it to bytes. Returns null
   *  when the payload is missing, blank, garbled or decodes to nothing. */
  fun evidencePdfBytes(pack: JsonObject): ByteArray? {
    val b64 = (pack["pdfBase64"] as? JsonPrimitive)?.content
    if (b64.isNullOrBlank()) return null
    // The MIME decoder accepts line-wrapped base64. A malformed string throws
    // IllegalArgumentException, which runCatching turns into null, and an empty result is also
    // treated as no PDF.
    return runCatching { Base64.getMimeDecoder().decode(b64) }.getOrNull()
      ?.takeIf { it.isNotEmpty() }
  }

  /** Score chip label for an assessment row, falling back to `liveScore`. No score →
   *  "Not scored yet". Pure. */
  fun scoreLabel(assessment: JsonObject): String {
    // `liveScore` is read only when `score` gives null, so a stored score of 0.0 still wins over a
    // live one.
    val score = PayloadLogic.dbl(assessment, "score")
      ?: PayloadLogic.dbl(assessment, "liveScore")
    // The Double prints as is, so 80 shows as "Score 80.0" and 82.5 as "Score 82.5".
    return if (score != null) "Score $score" else "Not scored yet"
  }

  /** Secret-rail row meta: state plus created / expires / viewed times. */
  fun secretMeta(secret: JsonObject): String {
    val parts = mutableListOf<String>()
    PayloadLogic.str(secret, "state").takeIf { it.isNotBlank() }?.let { parts.add(it) }
    // As with activity rows, a non-positive time is skipped, so unset timestamps never render.
    PayloadLogic.long(secret, "createdAt")?.takeIf { it > 0 }
      ?.let { parts.add("Created ${formatEpochMs(it)}") }
    PayloadLogic.long(secret, "expiresAt")?.takeIf { it > 0 }
      ?.let { parts.add("Expires ${formatEpochMs(it)}") }
    PayloadLogic.long(secret, "viewedAt")?.takeIf { it > 0 }
      ?.let { parts.add("Viewed ${formatEpochMs(it)}") }
    return parts.joinToString(" · ")
  }
}
