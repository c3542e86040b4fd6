package net.alvorix.app.config

import net.alvorix.app.BuildConfig

object AppConfig {
    /**
     * Initialising AppConfig builds this value, which forces GateConfig's lazy decryption of both
     * credentials.
     * The system property alvorix.apiBaseUrl overrides the base URL.
     *
     * Building this reads both GateConfig values, which forces their one-time decryption.
     */
    val api = ApiConfig(
        baseUrl = System.getProperty("alvorix.apiBaseUrl") ?: BuildConfig.API_BASE_URL,
        cfAccessClientId = GateConfig.cfAccessClientId,
        cfAccessClientSecret = GateConfig.cfAccessClientSecret,
    )

    /**
     * Header names that go with the id and secret in api.
     */
    const val CF_ACCESS_CLIENT_ID_HEADER = "CF-Access-Client-Id"
    const val CF_ACCESS_CLIENT_SECRET_HEADER = "CF-Access-Client-Secret"
}
