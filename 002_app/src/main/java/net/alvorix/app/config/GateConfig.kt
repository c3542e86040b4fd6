package net.alvorix.app.config

/**
 * Cloudflare Access service-token credentials, held as AES-GCM blobs and
 * decrypted lazily, once. An empty or corrupt blob yields an empty string.
 */
object GateConfig {
    private const val CF_ACCESS_CLIENT_ID_ENCRYPTED: String = ""
    private const val CF_ACCESS_CLIENT_SECRET_ENCRYPTED: String = ""

    @JvmStatic
    val cfAccessClientId: String by lazy {
        // Runs once, on first read, and lazy is synchronized by default; a null from decrypt
        // becomes an empty string.
        GateCrypto.decrypt(CF_ACCESS_CLIENT_ID_ENCRYPTED) ?: ""
    }

    @JvmStatic
    val cfAccessClientSecret: String by lazy {
        GateCrypto.decrypt(CF_ACCESS_CLIENT_SECRET_ENCRYPTED) ?: ""
    }
}
