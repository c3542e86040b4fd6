/*
 * Asks the API to change one client's tier and reports the outcome through two Compose states.
 */
package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState

import net.alvorix.app.data.api.Client

internal suspend fun applyClientTier(
    session: Session,
    client: Client,
    tier: String,
    clientState: MutableState<Client>,
    tierMsgState: MutableState<String?>
) {
    // On success the client returned by the server replaces the shown one; any thrown error only
    // sets the message.
    runCatching { session.api.setClientTier(client.id, tier) }
        .onSuccess {
            clientState.value = it
            tierMsgState.value = "Tier set to $tier."
        }
        .onFailure {
            tierMsgState.value = errText(it)
        }
}
