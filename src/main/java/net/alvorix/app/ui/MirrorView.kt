package net.alvorix.app.ui

/** One portal view with its optional phase and flag. */
data class MirrorView(val key: String, val label: String, val phase: String? = null, val flag: String? = null)
