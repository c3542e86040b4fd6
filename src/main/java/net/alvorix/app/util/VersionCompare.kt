package net.alvorix.app.util

/** Splits version names such as "1.10.2" into their numeric parts for DesktopUpdateCheck. */
object VersionCompare {
    /** "v1.2.3-beta" gives [1, 2, 3]; a part with no leading digits counts as 0. */
    fun parts(version: String): List<Int> =
        version.trim().removePrefix("v").split('.').map { part -> part.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
}
