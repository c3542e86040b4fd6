/*
 * Suspends while fetching an update-check result for one fixed string argument.
 */
package net.alvorix.app.desktop

import net.alvorix.app.data.DesktopUpdateCheck

suspend fun fetchUpdateCheck(): DesktopUpdateCheck.Result =
    DesktopUpdateCheck.fetch("1.1.0")
