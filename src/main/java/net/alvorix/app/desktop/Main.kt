package net.alvorix.app.desktop

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import java.awt.EventQueue
import net.alvorix.app.data.DesktopStore
import net.alvorix.app.ui.theme.SentinelTheme

@Composable
fun CommandDesktopTheme(content: @Composable () -> Unit) {
    // The Surface fills the window, so every screen inherits the scheme's background and
    // onBackground content color.
    SentinelTheme {
        Surface(
            Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
            contentColor = MaterialTheme.colorScheme.onBackground,
        ) { content() }
    }
}

fun main() = application {
    // Single-instance: only the first launch opens the command center; a
    // second launch notifies the running one and exits.
    if (!OneInstance.acquireOrNotify()) { exitApplication(); return@application }
    // remember keeps a single Session, and so a single store and API client, for the whole
    // application rather than building new ones on recomposition.
    val session = remember {
        Session(DesktopStore(DesktopStore.configDir()))
    }
    val windowState = rememberWindowState(
        width = 1200.dp,
        height = 800.dp,
        position = WindowPosition(Alignment.Center),
    )
    // A missing resource or an unreadable image both yield null, so the window opens without a
    // custom icon instead of failing.
    val icon = remember {
        runCatching {
            val url = AppIconJvm::class.java.classLoader.getResource(AppIconJvm.PATH)
            if (url != null) BitmapPainter(url.openStream().use { loadImageBitmap(it) })
            else null
        }.getOrNull()
    }

    // Closing stops both audio sources first; the bumped generation means a clip cut off by closing
    // never reports its end.
    Window(
        onCloseRequest = { namEngine.stop(); Mp3Player.stop(); exitApplication() },
        title = "Beacon Desk Command",
        icon = icon,
        state = windowState,
        undecorated = false,
    ) {
        LaunchedEffect(Unit) {
            // Voice playback on taps.
            namEngine.auditionVoiceOnTap = true
            // A later launch brings this window to the front.
            OneInstance.onActivate = {
                EventQueue.invokeLater { windowState.isMinimized = false; window.toFront() }
            }
        }
        // The theme wraps the whole app, so screens read colors from MaterialTheme.
        CommandDesktopTheme {
            DesktopApp(session)
        }
    }
}
