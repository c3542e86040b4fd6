/*
 * Holds one decoded version-check reply: the availability flag, version name and code, notes, file
 * name, size, sha256 value and download path.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode a reply that omits any key.
 */
@Serializable
data class VersionResponse(
    val ok: Boolean = true,
    val available: Boolean = false,
    val version: String? = null,
    val versionCode: Int? = null,
    val notes: String = "",
    val fileName: String? = null,
    val sizeBytes: Long? = null,
    val sha256: String? = null,
    val downloadPath: String? = null,
    val message: String? = null
)
