package net.alvorix.app.config

/**
 * Encrypted Cloudflare Access service-token values, decrypted by GateConfig.
 * Empty blobs decrypt to null.
 */
object GeneratedGateConfig {
    /**
     * Replacement values must be base64 in GateCrypto's wire format under its derived key.
     * Anything else decrypts to null.
     */
    const val CF_ACCESS_CLIENT_ID_BLOB: String = ""
    const val CF_ACCESS_CLIENT_SECRET_BLOB: String = ""
}
