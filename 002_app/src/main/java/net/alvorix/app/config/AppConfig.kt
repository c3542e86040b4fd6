package net.alvorix.app.config

/**
 * Desktop configuration: a fixed HTTPS origin plus the gate credentials
 * decrypted by [GateConfig].
 */
object AppConfig {
    /**
     * Building this reads both GateConfig values, which forces their one-time decryption.
     */
    @JvmStatic
    val api = ApiConfig(
        baseUrl = "https://api.service.example",
        cfAccessClientId = GateConfig.cfAccessClientId,
        cfAccessClientSecret = GateConfig.cfAccessClientSecret,
    )

}
