/*
 * Builds the body of the clients card. It shows a label, the total count, the pipeline value
 * formatted by formatUsd, and then one row for each stage entry.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.alvorix.app.data.api.DashClients

internal class DashboardClientsCardContent(private val cl: DashClients) {

        @Composable
        fun invoke() {
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.Top) {
                SectionLabel("Clients")
                BreakdownRow("Total", cl.total.toString())
                // The value is kept in cents and passed unchanged to formatUsd, which produces the
                // text for this row.
                BreakdownRow("Pipeline value", formatUsd(cl.pipelineValueCents))
                // Stage rows keep the order of byStage. An empty list adds no rows, and a stage
                // name that repeats shows up as repeated rows.
                cl.byStage.forEach { BreakdownRow(it.stage, it.count.toString()) }
            }
        }
    }
