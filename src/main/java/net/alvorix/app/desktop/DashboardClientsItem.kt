/*
 * Puts the clients card content inside a full-width SentinelCard. Each time this composes, it
 * builds a new DashboardClientsCardContent from the same data and invokes it inside the card.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import net.alvorix.app.data.api.DashClients

internal class DashboardClientsItem(private val cl: DashClients) {

        @Composable
        fun invoke() {
            SentinelCard(Modifier.fillMaxWidth()) {
                DashboardClientsCardContent(cl).invoke()
            }
        }
    }
