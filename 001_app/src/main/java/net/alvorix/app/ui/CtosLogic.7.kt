package net.alvorix.app.ui

import android.content.Context

class CtosLogic(context: Context) {

    // Nested data types for tree nodes, file hashes, findings, gate entries and the gate panel.
    sealed interface DataNode {
        /**
         * Leaf node; it has no children.
         */
        data class Line(val label: String, val value: String) : DataNode
        /**
         * Children may include further Sections, so nesting depth is unbounded; an empty list is
         * also allowed.
         */
        data class Section(val title: String, val children: List<DataNode>) : DataNode
    }

    data class FileHashes(
        val md5: String,
        val sha1: String,
        val sha256: String,
        val sha512: String,
        val sizeBytes: Long,
    )

    data class FindingRow(
        val id: Int,
        val tool: String,
        val type: String,
        val value: String,
        val detail: String,
        val url: String,
        val createdAt: Long,
    )

    data class GateEntry(
        val id: Int,
        val target: String,
        val targetKind: String,
        val basisKind: String,
        val clientLabel: String,
        val status: String,
    )

    /**
     * auditCount and poolCount are held apart from entries, so nothing here keeps them equal to
     * entries.size.
     */
    data class GatePanel(
        val rule: String,
        val canManage: Boolean,
        val entries: List<GateEntry>,
        val auditCount: Int,
        val poolCount: Int,
    )
}
