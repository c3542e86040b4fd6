package net.alvorix.app.ui

/** Selectable map layers, each with its display label. */
enum class MapLayer(val label: String) {
    /**
     * Declaration order sets the order entries() lists the layers in.
     */
    STREETS("Streets"),
    SATELLITE("Satellite"),
    DARK("Dark"),
}
