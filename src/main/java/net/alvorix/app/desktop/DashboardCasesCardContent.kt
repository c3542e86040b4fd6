/*
 * Builds the body of the cases card. It is a padded column with a "Cases" label and three
 * label-value rows, for total, overdue and unassigned.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.alvorix.app.data.api.DashCases

internal class DashboardCasesCardContent(private val cs: DashCases) {

        @Composable
        fun invoke() {
            // Each count is shown through toString alone, with no grouping or other formatting.
            // The rows follow one another directly from the top.
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.Top) {
                SectionLabel("Cases")
                BreakdownRow("Total", cs.total.toString())
                BreakdownRow("Overdue", cs.overdue.toString())
                BreakdownRow("Unassigned", cs.unassigned.toString())
            }
        }
    }
