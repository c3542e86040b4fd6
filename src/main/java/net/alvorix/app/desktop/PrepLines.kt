package net.alvorix.app.desktop

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import java.util.Locale
import kotlinx.serialization.json.JsonObject
import net.alvorix.app.ui.ServerDataLogic

/** The reading-prep lines of a booking or service, in the system language; nothing without prep. */
@Composable
internal fun PrepLines(holder: JsonObject) {
    val lines = ServerDataLogic.prepLines(holder, Locale.getDefault().language) ?: return
    SectionLabel("Prep")
    for (line in lines) Text("• $line", style = MaterialTheme.typography.bodySmall)
}
