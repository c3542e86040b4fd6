package net.alvorix.app.ui

/** A labelled group of mirror views. */
data class MirrorGroup(val label: String, val views: List<MirrorView>)
