package net.alvorix.app.config

/**
 * AppConfig.api fills these fields. The id and secret are empty strings when their blobs decrypt
 * to null.
 *
 * Backend origin plus the Cloudflare Access service-token credentials
 * (client id and secret) used to reach it.
 */
data class ApiConfig(
    val baseUrl: String,
    val cfAccessClientId: String,
    val cfAccessClientSecret: String,
)
