package net.alvorix.app.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private object PurposeNoteLabel : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Tells users the note is required; this label alone enforces nothing.
        Text("Purpose note (required by the server)")
    }
}
