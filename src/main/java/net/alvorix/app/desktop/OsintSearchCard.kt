/*
 * Builds the input card for a search: a value field, a purpose field, an optional detected-type
 * line, two action buttons and a notice. Every piece of state lives in MutableState holders
 * supplied by the caller, so input and results outlive this composable's recompositions. The two
 * suspend helpers, detectOsintType and runOsintSearch, run in coroutines launched on the given
 * scope and receive the holders themselves, so they can write their outcome straight back into the
 * state this card and the caller read.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import net.alvorix.app.ui.theme.sentinelMuted

@Composable
internal fun ColumnScope.OsintSearchCard(
    session: Session,
    scope: CoroutineScope,
    valueState: MutableState<String>,
    detectedTypeState: MutableState<String?>,
    detectedForState: MutableState<String?>,
    purposeState: MutableState<String>,
    resultState: MutableState<JsonObject?>,
    resultNoteState: MutableState<String?>,
) {
    // Delegation reads and writes the caller's holders directly, so edits made here are seen by
    // the caller and by the launched helpers.
    var value by valueState
    var detectedType by detectedTypeState
    var detectedFor by detectedForState
    var purpose by purposeState

    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SectionLabel("New search")
        // Any edit clears both the detected type and the value it was detected for, so an old
        // detection is never shown against new text.
        OutlinedTextField(
            value = value,
            onValueChange = {
                value = it
                detectedType = null
                detectedFor = null
            },
            label = { Text("Phone number, email, name, or username") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // Purpose is stored as typed; the Search button stays disabled while it is blank.
        OutlinedTextField(
            value = purpose,
            onValueChange = { purpose = it },
            label = { Text("Purpose of the search (e.g. safety-call preparation)") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )

        // Only show the detected type while it still matches the current input.
        detectedType
            ?.takeIf { detectedFor == value.trim() }
            ?.let { detected ->
                Text(
                    "Detected type: $detected",
                    color = sentinelMuted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

        // Both buttons need a non-blank value; input of only spaces counts as blank and disables
        // them.
        val enabled = value.isNotBlank()
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button({
                // The helper gets holders rather than current values, so it reads the input when
                // it runs and writes its results back into them.
                scope.launch {
                    detectOsintType(session, valueState, detectedTypeState, detectedForState, resultState, resultNoteState)
                }
            }, enabled = enabled) { Text("Detect type") }
            Button({
                scope.launch {
                    // The detected-type holders are passed here as well, giving the search helper
                    // access to any detection made for the value.
                    runOsintSearch(detectedTypeState, detectedForState, valueState, session, purposeState, resultState, resultNoteState)
                }
            }, enabled = enabled && purpose.isNotBlank()) { Text("Search") }
        }

        // This notice is always shown, whatever the state of the fields or results.
        Text(
            "Searches run through the server's authorization gate; refusals render in " +
                "the server's own words. Hits are possible matches — identity is not verified.",
            color = sentinelMuted,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
