package net.alvorix.app.desktop

/** The window icon, a classpath resource. */
object AppIconJvm {
    const val PATH = "images/sentinel_logo.jpg"
}
