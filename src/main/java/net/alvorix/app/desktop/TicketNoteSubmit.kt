/*
 * Posts a ticket note via the session API and reports success or an error text through msg.
 */
package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import net.alvorix.app.data.api.Ticket

suspend fun submitTicketNote(
    session: Session,
    t: Ticket,
    note: MutableState<String>,
    ticket: MutableState<Ticket>,
    msg: MutableState<String>,
) {
    runCatching {
        session.api.addTicketNote(t.id, note.value)
    }.onSuccess { updated ->
        ticket.value = updated
        // Cleared only on success, so failed text stays for retry.
        note.value = ""
        msg.value = "Note added."
    }.onFailure { e -> msg.value = errText(e) }
}
