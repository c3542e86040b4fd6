package net.alvorix.app.desktop

import net.alvorix.app.data.api.Client

internal class SelectClientAction(
    private val session: Session,
    private val client: Client,
) : () -> Unit {
    override fun invoke() {
        // The selection is stored before navigating, so the detail screen sees this client.
        session.selectedClientId = client.id
        session.go(Screen.ClientDetail)
    }
}

/** The click action of a client row: select the client and open its detail. */
internal fun clientAction(session: Session, client: Client): () -> Unit = SelectClientAction(session, client)
