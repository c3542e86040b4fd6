package net.alvorix.app.config

/**
 * Backend origin plus the Cloudflare Access service-token credentials
 * (client id and secret) used to reach it.
 */
data class ApiConfig(
    val baseUrl: String,
    val cfAccessClientId: String,
    val cfAccessClientSecret: String,
)
