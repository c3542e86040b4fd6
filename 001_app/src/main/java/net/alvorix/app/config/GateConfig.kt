package net.alvorix.app.config

object GateConfig {
    /**
     * Each value is decrypted once, on first read. A null result becomes an empty string.
     */
    val cfAccessClientId: String by lazy { GateCrypto.decrypt(GeneratedGateConfig.CF_ACCESS_CLIENT_ID_BLOB) ?: "" }
    val cfAccessClientSecret: String by lazy { GateCrypto.decrypt(GeneratedGateConfig.CF_ACCESS_CLIENT_SECRET_BLOB) ?: "" }
}
