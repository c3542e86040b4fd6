package net.alvorix.app.desktop

import net.alvorix.app.data.DesktopUpdateCheck

// Checks for an update against the bundled app version.
internal suspend fun desktopUpdateFetch(): DesktopUpdateCheck.Result =
    DesktopUpdateCheck.fetch("1.1.0")
