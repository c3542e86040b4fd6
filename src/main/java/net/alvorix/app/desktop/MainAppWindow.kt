package net.alvorix.app.desktop

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.Window

import net.alvorix.app.data.DesktopStore

/**
 * Application content: a single window that shows [DesktopApp] and exits the application when closed.
 */
val MainAppWindow: @Composable (ApplicationScope.() -> Unit) = {
    val store = DesktopStore()

    Window(
        onCloseRequest = ::exitApplication,
        title = "Command App",

        icon = painterResource("images/sentinel_logo.jpg")


    ) {
        // The theme wraps the whole window content, so everything inside DesktopApp renders under
        // it.
        CommandDesktopTheme {
            // DesktopApp gets the store created at the top of this lambda.
            DesktopApp(Session(store))
        }
    }
}
