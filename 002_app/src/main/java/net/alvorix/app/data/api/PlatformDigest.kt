package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/** Platformový digest a informácia, či bol odoslaný e-mailom. */
@Serializable
data class PlatformDigest(
    val day: String = "",
    val title: String = "",
    val lines: List<String> = emptyList(),
    val emailed: Boolean? = null,
    val demo: Boolean = false,
)
