package net.alvorix.app.ui

object CtosLogic {
    /**
     * Two lowercase hex digits; negative bytes print unsigned, so -1 gives "ff".
     */
    private fun Byte.hex(): String = "%02x".format(this)

    /**
     * case is nullable: a report can hold findings and artifacts without a case row.
     */
    data class CaseReport(
        val case: CaseRow?,
        val findingsByType: List<Pair<String, Int>>,
        val findings: List<FindingRow>,
        val artifacts: List<ArtifactRow>,
        val footer: String,
        val generatedAt: Long,
    )

    data class ArtifactRow(val id: Int, val tool: String, val kind: String, val label: String, val createdAt: Long)

    enum class AnalystState { NOT_CONFIGURED, READY, UNREPORTED }

    /**
     * analysis and both finding counts may be null.
     */
    data class AnalystResult(
        val state: AnalystState,
        val provider: String,
        val model: String,
        val question: String,
        val analysis: String?,
        val error: String,
        val findingsConsidered: Int?,
        val findingsTotal: Int?,
        val contextTruncated: Boolean,
    )

    data class CaseRow(
        val id: Int,
        val title: String,
        val target: String,
        val targetType: String,
        val note: String,
        val status: String,
        val findings: Int,
        val artifacts: Int,
        val updatedAt: Long,
    )
}
