package net.alvorix.app.ui

import java.security.MessageDigest

object CtosLogic {

    /** A tool group with its title and subtitle. */
    enum class Group(val title: String, val subtitle: String) {
        PROFILER("Profiler", "People and handle recon"),
        INFRASTRUCTURE("Infrastructure", "Domains, addresses and sites"),
        FILES("Files & Numbers", "Media metadata, file hashes, phone parse"),
        UTILITIES("Utilities", "Local-compute toolbox")
    }

    // result status

    /** Result status with its display label. */
    enum class Status(val label: String) {
        FOUND("Found"),
        NOT_FOUND("Not found"),
        UNKNOWN("Unknown"),
        UNAVAILABLE("Unavailable"),
        MANUAL("Manual step"),
        NOT_CONFIGURED("Not configured")
    }

    // file hashing

    class Hasher {
        /**
         * Each Hasher owns its digests, which hold running state and are not thread-safe. One
         * instance should hash one input from one thread.
         */
        private val md5 = MessageDigest.getInstance("MD5")
        private val sha1 = MessageDigest.getInstance("SHA-1")
        private val sha256 = MessageDigest.getInstance("SHA-256")
        private val sha512 = MessageDigest.getInstance("SHA-512")
        /**
         * Long, so byte counts past 2 GiB do not overflow.
         */
        private var size = 0L

        /** Feeds the first [length] bytes of [chunk] into all digests. */
        fun update(chunk: ByteArray, length: Int) {
            md5.update(chunk, 0, length)
            sha1.update(chunk, 0, length)
            sha256.update(chunk, 0, length)
            sha512.update(chunk, 0, length)
            size += length
        }

        /**
         * digest() resets each MessageDigest, so call this once, after the last update.
         */
        fun finish(): FileHashes = FileHashes(
            md5.digest().toHex(),
            sha1.digest().toHex(),
            sha256.digest().toHex(),
            sha512.digest().toHex(),
            size
        )
    }

    // identity graph

    /** A node of an [IdentityGraph]. */
    data class GraphNode(
        val id: String,
        val label: String,
        val kind: String,
        val seed: Boolean,
        val confidence: String,
        val corroborations: Int,
        val tools: List<String>,
        val provenance: List<GraphProvenance>
    )

    /** One corroboration for a node: which tool reached it, from what source, and the status. */
    data class GraphProvenance(val tool: String, val source: String, val status: Status)

    /** A leg of the graph: the tool, its input, and the status. */
    data class GraphLeg(val tool: String, val input: String, val status: Status)

    /** An edge between nodes [a] and [b], found by [tool]. */
    data class GraphEdge(val a: String, val b: String, val tool: String, val status: Status)

    /** The graph: its nodes, edges and legs. */
    data class IdentityGraph(
        val nodes: List<GraphNode>,
        val edges: List<GraphEdge>,
        val legs: List<GraphLeg>,
        /** True when the graph was truncated. */
        val truncated: Boolean
    )
}
