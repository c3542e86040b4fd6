/*
 * Holds compile-time constants for the backend address and app version.
 */
package net.alvorix.app

object BuildConfig {
    const val API_BASE_URL = "https://command.acme-portal.example"
    const val VERSION_NAME = "1.0.0"
    const val VERSION_CODE = 1
}
