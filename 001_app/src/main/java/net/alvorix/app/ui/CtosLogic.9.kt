package net.alvorix.app.ui

/**
 * Holds the tool, run and profile types and has no state of its own. The nested classes are not
 * inner, so they are created without a CtosLogic instance.
 */
class CtosLogic {
    /** Metadata describing a tool: its name, display text, input hint and kind. */
    data class ToolMeta(
        val name: String, val label: String, val desc: String,
        val inputHint: String, val network: Boolean, val kind: String,
        val gated: Boolean = false,
    )

    /** A clear lifecycle phase for an in-flight run. */
    enum class RunPhase { STARTING, RUNNING, DONE, FAILED }

    /** Profile status vocabulary with display labels. */
    enum class Status(val label: String) { FOUND("Found"), NOT_FOUND("Not found"), UNKNOWN("Unknown"), UNAVAILABLE("Unavailable"), MANUAL("Manual step"), NOT_CONFIGURED("Not configured") }

    /** Honest configuration state for a key source. */
    enum class KeyStatus { CONFIGURED, NOT_CONFIGURED, UNAVAILABLE }

    /**
     * One result row per checked site. Show status.label rather than the enum name, so renaming a
     * Status constant leaves the text users see unchanged.
     */
    data class ProfileRow(val site: String, val cat: String, val status: Status, val url: String)

    /** A configuration key source with its label and status. */
    data class KeySource(val source: String, val label: String, val status: KeyStatus)

    /** An option row in the profile options menu. */
    data class ProfileOptionRow(val key: String, val label: String, val detail: String)

    /** The profile options menu: [wired] options, [unavailable] surfaces and [providers]. */
    data class ProfileOptions(
        val wired: List<ProfileOptionRow>,
        val unavailable: List<UnavailableRow>,
        val providers: List<String>,
    )

    /** OPSEC settings: DNS-over-HTTPS choice, custom DoH value, user-agent rotation and
     *  request jitter in milliseconds. */
    data class OpsecProfile(
        val doh: String, val dohCustom: String,
        val uaRotate: Boolean, val jitterMs: Int,
    )

}
