package net.alvorix.app.desktop

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState

/** Dark color scheme for the desktop app. */
private fun sentinelColors() = darkColorScheme(
    primary = Color(0xFF2EE6A8),
    onPrimary = Color(0xFF04231A),
    secondary = Color(0xFF7BD8BB),
    onSecondary = Color(0xFF06231A),
    background = Color(0xFF0A0F0D),
    onBackground = Color(0xFFE6F2EC),
    surface = Color(0xFF121A17),
    onSurface = Color(0xFFE6F2EC),
    surfaceVariant = Color(0xFF1B2622),
    onSurfaceVariant = Color(0xFFB9CDC4),
    error = Color(0xFFFF8A80),
    onError = Color(0xFF2B0B08),
)

@Composable
fun CommandDesktopTheme(content: @Composable () -> Unit) {
    // The Surface fills the window, so every screen inherits the scheme's background and
    // onBackground content color.
    MaterialTheme(colorScheme = sentinelColors()) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
            contentColor = MaterialTheme.colorScheme.onBackground,
            content = content,
        )
    }
}

fun main() = application {
    // Closing the window stops both audio sources before exiting, so no playback continues while
    // the application shuts down.
    Window(
        onCloseRequest = {
            namEngine.stop()
            Mp3Player.stop()
            exitApplication()
        },
        title = "Sentinel Command Center",
        state = rememberWindowState(width = 1320.dp, height = 840.dp),
    ) {
        // Single-instance: only the first launch opens the command center; a
        // second launch notifies the running one and exits.
        if (!OneInstance.acquireOrNotify()) { exitApplication(); return@Window }
        // Voice playback on taps.
        LaunchedEffect(Unit) { namEngine.auditionVoiceOnTap = true }
        // The theme wraps the whole app, so screens read colors from MaterialTheme.
        CommandDesktopTheme { SentinelDesktopApp() }
    }
}
