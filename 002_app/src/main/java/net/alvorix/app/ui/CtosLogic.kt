package net.alvorix.app.ui

import kotlinx.serialization.json.JsonObject

/**
 * Platform Tools tab helpers: the tool catalog parsed from the workspace
 * payload plus the tab's fixed label / purpose / mode vocabulary, kept in
 * one place instead of scattered through composables.
 */
object CtosLogic {

    /** Display names for each credentialed tool. */
    val TOOL_LABELS: Map<String, String> = mapOf(
        "hibp" to "Have I Been Pwned",
        "greynoise" to "GreyNoise",
        "virustotal" to "VirusTotal",
        "abuseipdb" to "AbuseIPDB",
        "shodan" to "Shodan",
        "securitytrails" to "SecurityTrails",
        "anthropic" to "Anthropic",
        "openai" to "OpenAI",
    )

    /** `tool -> what it's actually for`. */
    val PURPOSES: Map<String, String> = mapOf(
        "hibp" to "breach exposure lookups",
        "greynoise" to "internet-noise context for IP addresses",
        "virustotal" to "file and URL verdicts",
        "abuseipdb" to "IP abuse reports",
        "shodan" to "host intelligence",
        "securitytrails" to "DNS and domain history",
        "anthropic" to "AI Analyst answers over a case's findings",
        "openai" to "AI Analyst answers over a case's findings",
    )

    /** Lower-case technical terms and abbreviations recognised as kinds. */
    val AUTOPICKED_KINDS: Set<String> = setOf("spf", "dkim", "dmarc", "dns", "tls", "ssl", "ip", "ipv4", "ipv6", "url", "uri", "http", "https", "html", "mx", "ns", "soa", "txt", "asn", "rdap", "id", "os", "ua", "cve")

    /** The two fixed credential `kind`s. */
    val FIXED_CREDENTIAL_KINDS: Set<String> = setOf("username", "quickrecon")

    /** Tool name -> (parameter name, selectable modes as value to label). */
    val TOOL_MODES: Map<String, Pair<String, List<Pair<String, String>>>> = mapOf(
        "base64" to ("mode" to listOf("encode" to "Encode", "decode" to "Decode")),
        "hex" to ("mode" to listOf("encode" to "Encode", "decode" to "Decode")),
        "defang" to ("mode" to listOf("defang" to "Defang", "refang" to "Refang")),
        "jsonformat" to ("mode" to listOf("pretty" to "Pretty-print", "minify" to "Minify")),
    )

    /** Free-picker tool names listed without a mode selector. */
    val TOOL_NO_MODE: Set<String> = setOf("extractor", "jwt", "uaparse", "jsonformat")

    /** A lightweight tool descriptor, shaped like the `tools` entries in the workspace payload. */
    data class ToolMeta(
        val name: String,
        val label: String,
        val desc: String,
        val inputHint: String,
        val network: Boolean,
        val kind: String,
        val gated: Boolean,
    )

    /**
     * The tool catalog off the workspace payload. A missing workspace or
     * `tools` array yields an empty list; entries with a blank name are
     * dropped.
     */
    fun parseTools(workspace: kotlinx.serialization.json.JsonObject?): List<ToolMeta> =
        Phase3Logic.arr(workspace, "tools").mapNotNull { t ->
            val name = Phase3Logic.str(t, "name")
            // str gives "" for a missing, JSON null or non-primitive name, so those entries are
            // dropped here too. arr has already skipped array items that are not objects. The
            // other text fields fall back to "" the same way. network and gated are true only for
            // the exact text "true", bare or quoted; a missing key, null, "yes" or "1" all count
            // as false. A duplicate name is kept as a separate entry.
            if (name.isBlank()) null
            else ToolMeta(
                name = name,
                label = Phase3Logic.str(t, "label"),
                desc = Phase3Logic.str(t, "desc"),
                inputHint = Phase3Logic.str(t, "input"),
                network = Phase3Logic.bool(t, "network") == true,
                kind = Phase3Logic.str(t, "kind"),
                gated = Phase3Logic.bool(t, "gated") == true,
            )
        }
}
