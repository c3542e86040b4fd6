/*
 * Renders a case item as a two-line card body: a bold title, then its status and due date, drawn
 * when the instance is invoked.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import net.alvorix.app.data.api.CaseItem

/** Case item summary card content on the Today screen. */
internal class CaseItemContent(private val item: CaseItem) {
    /**
     * As an operator invoke, an instance is called like a function with a column scope.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(10.dp),
        ) {
            Text(item.title, fontWeight = FontWeight.Bold)
            // A null dueDate prints as an em dash, so the line reads like "status · due —" rather
            // than "null".
            Text("${item.status} · due ${item.dueDate ?: "—"}")
        }
    }
}
