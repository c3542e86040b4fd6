/*
 * Click handler that records the client's id as selected, then navigates to the client detail
 * screen.
 */
package net.alvorix.app.desktop

import net.alvorix.app.data.api.Client

internal class ClientSelectAction(
    private val session: Session,
    private val client: Client
) : (() -> Unit) {

    override fun invoke() {
        session.selectedClientId = client.id
        session.go(Screen.ClientDetail)
    }
}
