/*
 * Puts the tickets card content inside a full-width SentinelCard. Each time this composes, it
 * builds a new DashboardTicketsCardContent from the same data and invokes it inside the card.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import net.alvorix.app.data.api.DashTickets

internal class DashboardTicketsItem(private val tk: DashTickets) {

        @Composable
        fun invoke() {
            SentinelCard(Modifier.fillMaxWidth()) {
                DashboardTicketsCardContent(tk).invoke()
            }
        }
    }
