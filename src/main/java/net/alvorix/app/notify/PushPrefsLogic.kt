/*
 * Reads the three push toggles from a server response into a Prefs value and builds a JSON body
 * that updates one toggle. label and note give display text for each wire key, and KEYS lists
 * those keys. Prefs.with returns a changed copy, and writeBody carries only the single key passed
 * to it.
 */
package net.alvorix.app.notify

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import net.alvorix.app.ui.PayloadLogic

/** Push-preference response parsing and update body composition. */
object PushPrefsLogic {

    // Wire keys of the push preferences.
    const val TICKET_ASSIGNED = "ticket_assigned"
    const val TICKET_REPLIED  = "ticket_replied"
    const val CRITICAL_ALERT  = "critical_alert"

    /**
     * Every entry here has its own branch in label, note, Prefs.value and Prefs.with.
     */
    val KEYS: List<String> = listOf(TICKET_ASSIGNED, TICKET_REPLIED, CRITICAL_ALERT)

    /**
     * An unknown key falls back to the key itself, while note gives an empty string for it.
     */
    fun label(key: String): String = when (key) {
        TICKET_ASSIGNED -> "A ticket is assigned to me"
        TICKET_REPLIED  -> "A client replies to a ticket"
        CRITICAL_ALERT  -> "Critical alerts"
        else            -> key
    }

    fun note(key: String): String = when (key) {
        TICKET_ASSIGNED -> "Command sends a push when a ticket lands on you."
        TICKET_REPLIED  -> "Command sends a push when a client answers a ticket."
        CRITICAL_ALERT  -> "Command sends a push for a Critical Alert."
        else            -> ""
    }

    data class Prefs(
        val ticketAssigned: Boolean,
        val ticketReplied: Boolean,
        val criticalAlert: Boolean,
    ) {
        /**
         * An unknown key reads as false rather than failing.
         */
        fun value(key: String): Boolean = when (key) {
            TICKET_ASSIGNED -> ticketAssigned
            TICKET_REPLIED  -> ticketReplied
            CRITICAL_ALERT  -> criticalAlert
            else            -> false
        }

        /**
         * An unknown key returns this unchanged, so with("x", true) leaves all three flags as they
         * were.
         */
        fun with(key: String, value: Boolean): Prefs = when (key) {
            TICKET_ASSIGNED -> copy(ticketAssigned = value)
            TICKET_REPLIED  -> copy(ticketReplied = value)
            CRITICAL_ALERT  -> copy(criticalAlert = value)
            else            -> this
        }
    }

    /** All-three set from the response `prefs` object; null on any missing toggle. */
    fun parse(response: JsonObject): Prefs? {
        // Each argument below returns null from parse when its toggle is absent, so a partial
        // response never yields a Prefs filled with defaults.
        val prefs = PayloadLogic.obj(response, "prefs") ?: return null
        return Prefs(
            ticketAssigned = PayloadLogic.bool(prefs, TICKET_ASSIGNED) ?: return null,
            ticketReplied  = PayloadLogic.bool(prefs, TICKET_REPLIED) ?: return null,
            criticalAlert  = PayloadLogic.bool(prefs, CRITICAL_ALERT) ?: return null,
        )
    }

    /** Single-key body, `{ "prefs": { "<key>": bool } }`. */
    fun writeBody(key: String, value: Boolean): JsonObject = buildJsonObject {
        // For example, writeBody(TICKET_REPLIED, false) gives {"prefs":{"ticket_replied":false}},
        // and the key is not checked against KEYS.
        put("prefs", buildJsonObject { put(key, value) })
    }
}
