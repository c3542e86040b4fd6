package net.alvorix.app.config

/**
 * Cloudflare Access service-token credentials, held as AES-GCM blobs and
 * decrypted lazily, once. An empty or corrupt blob yields an empty string.
 */
object GateConfig {
    /**
     * Each value is decrypted once, on first read. A null result becomes an empty string.
     */
    val cfAccessClientId: String by lazy { GateCrypto.decrypt(GeneratedGateConfig.CF_ACCESS_CLIENT_ID_BLOB) ?: "" }
    // Runs once, on first read, and lazy is synchronized by default; a null from decrypt
    // becomes an empty string.
    val cfAccessClientSecret: String by lazy { GateCrypto.decrypt(GeneratedGateConfig.CF_ACCESS_CLIENT_SECRET_BLOB) ?: "" }
}
